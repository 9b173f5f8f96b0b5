/*
 * Prepares and installs hot-updatable Unity native libraries. CheckUpdateSo sets files_path and
 * lib_path, has CopySo extract any missing libmain.so, libunity.so, libsqlite3.so (32-bit ABIs
 * only) and global-metadata.dat from assets into the files directory, then, if libil2cpp.so,
 * libunity.so and libmain.so are all there, uses reflection to put that directory first in the
 * class loader's native library search list. The static paths are shared state, so CheckUpdateSo
 * must run before the other helpers. The detected ABI picks the asset subfolder that is read.
 */
package com.jalderio.mgame.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;


public class Il2cppSoUtil {

    private static final String IL2CPPSO = "libil2cpp.so";
    private static final String UNITYSO = "libunity.so";
    private static final String MAINSO = "libmain.so";
    private static final String GLOBAlMETADATA = "global-metadata.dat";
    private static final String ARM64 = "arm64-v8a/";

    private static final String ARM32 = "armeabi-v7a/";

    private static final String SQLSO = "libsqlite3.so";


    /**
     * Maps Android ABI strings to constants; getAbi compares each given string, after lowercasing,
     * with every constant's name.
     */
    public enum AbiType {
        ARM64_V8A("arm64-v8a"),
        ARMEABI_V7A("armeabi-v7a"),
        ARMEABI("armeabi"),
        X86("x86"),
        X86_64("x86_64"),
        MIPS("mips"),
        MIPS64("mips64");

        private String abiName;

        AbiType(String name) {
            this.abiName = name;
        }

        public String getAbiName() {
            return abiName;
        }

        public void setAbiName(String abiName) {
            this.abiName = abiName;
        }

        /**
         * Scans abis in order, so the device's preferred ABI wins: for {"arm64-v8a","armeabi-v7a"}
         * it returns ARM64_V8A. Returns null for a null array or when no entry matches.
         */
        public static AbiType getAbi(String[] abis) {
            if (abis != null) {
                for (String str : abis) {
                    for (AbiType abi : AbiType.values()) {
                        if (abi.getAbiName().equals(str.toLowerCase())) {
                            return abi;
                        }
                    }
                }
                return null;
            }
            return null;
        }
    }

     /**
      * Ends in "/" so file names can be appended directly; set on each CheckUpdateSo call and read
      * by CopySo, soFileIsExists and onAndroidWrite.
      */
     static String files_path;

     /**
      * Set by CheckUpdateSo to the lib folder under the app data directory, ending in "/".
      */
     static String lib_path;

    /**
     * Copying runs before the existence check so that files extracted on this launch count toward
     * it; because CopySo never extracts libil2cpp.so, the redirect happens only when that file is
     * already in files_path.
     */
    public static void CheckUpdateSo(Activity activity)
    {
        String packname = activity.getPackageName();
        files_path = activity.getFilesDir().getPath() + "/";
        lib_path = activity.getApplicationInfo().dataDir + "/lib/" ;

        Logger.d("package name " + packname);
        CopySo(activity);
        boolean updateSo = soFileIsExists();
        if(updateSo)
        {
            Logger.d("执行热更逻辑");
            setLibraryPath(activity,files_path);
        }
        else
        {
            Logger.d("无热更So");

        }
    }

    /**
     * Reads the private pathList field of BaseDexClassLoader and its
     * DexPathList.nativeLibraryDirectories, then replaces element 0 with myso_path so the loader
     * searches that directory first. The field is an array on some Android versions and an
     * ArrayList on others, hence the two branches; any other type is left alone. Replacing rather
     * than inserting drops the former first directory from the list. Reflection failures are
     * caught and logged rather than thrown.
     */
    private static void setLibraryPath(Activity activity, String myso_path){


            try {

                Class<?> baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
                Class<?> DexPathList_ClassClass = Class.forName("dalvik.system.DexPathList");


                Field pathList_Field = baseDexClassLoaderClass
                        .getDeclaredField("pathList");
                pathList_Field.setAccessible(true);

                Field nativeLibraryDirectories_Field =  DexPathList_ClassClass.getDeclaredField("nativeLibraryDirectories");
                nativeLibraryDirectories_Field.setAccessible(true);

                Object nativeLibraryDirectories_Value = nativeLibraryDirectories_Field.get(pathList_Field.get(activity.getClassLoader()));
                if(nativeLibraryDirectories_Value instanceof  File[])
                {
                    File[] nativeLibraryDirectories = (File[]) nativeLibraryDirectories_Value;

                    for(int i =0 ;i<nativeLibraryDirectories.length;i++){
                        Logger.d("修改前lib路径："+i +"  path:  "+ nativeLibraryDirectories[i].getAbsolutePath() );
                    }

                    // An empty array throws ArrayIndexOutOfBoundsException here, which the catch
                    // logs; otherwise the array is changed in place and then written back.
                    nativeLibraryDirectories[0] = new File(myso_path);
                    nativeLibraryDirectories_Field.set(pathList_Field.get(activity.getClassLoader()),nativeLibraryDirectories);

                    // Read back only to log the resulting directories.
                    File[] nativeLibraryDirectories_new = (File[]) nativeLibraryDirectories_Field.get(pathList_Field.get(activity.getClassLoader()));
                    for(int i =0 ;i<nativeLibraryDirectories_new.length;i++){
                        Logger.d("修改后lib路径："+i +"  path:  "+ nativeLibraryDirectories_new[i].getAbsolutePath() );
                    }

                    Logger.d("修改成功");

                }
                else if(nativeLibraryDirectories_Value instanceof ArrayList)
                {
                    ArrayList<File> nativeLibraryDirectories = (ArrayList<File>)nativeLibraryDirectories_Value;

                    for(int i =0 ;i<nativeLibraryDirectories.size();i++){
                        Logger.d("修改前lib路径："+i +"  path:  "+ nativeLibraryDirectories.get(i).toString());
                    }

                    File fileFirst= new File(myso_path);
                    // An empty list throws IndexOutOfBoundsException here, which the catch below
                    // logs.
                    nativeLibraryDirectories.set(0,fileFirst);

                    nativeLibraryDirectories_Field.set(pathList_Field.get(activity.getClassLoader()),nativeLibraryDirectories);
                    ArrayList<File> nativeLibraryDirectories_new = (ArrayList<File>) nativeLibraryDirectories_Field.get(pathList_Field.get(activity.getClassLoader()));
                    for(int i =0 ;i<nativeLibraryDirectories_new.size();i++){
                        Logger.d("修改后lib路径："+i +"  path:  "+ nativeLibraryDirectories_new.get(i).toString());
                    }

                    Logger.d("修改成功");
                }



            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(e.getMessage());
                Logger.d(myso_path);

            }

    }

    /**
     * 检查游戏热更的so是否存在
     */
    private static boolean soFileIsExists()
    {
        // All three libraries must exist; global-metadata.dat and libsqlite3.so are not part of
        // this check.
        String ilcppsoFilePath=files_path + IL2CPPSO;
        String unitysoFilePath=files_path + UNITYSO;
        String mainsoFilePath=files_path + MAINSO;

        File ilcppsofile = new File(ilcppsoFilePath);
        boolean isIlcppExist = ilcppsofile.exists();
        File unitysofile = new File(unitysoFilePath);
        boolean isUnityExist = unitysofile.exists();
        File mainsofile = new File(mainsoFilePath);
        boolean isMainExist = mainsofile.exists();
        if (isIlcppExist && isUnityExist && isMainExist)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Extracts each file only when it is absent, so CopySo never overwrites a file already in
     * files_path, including one placed there by a hot update. 64-bit ABIs read from the arm64-v8a
     * asset folder and every other ABI from armeabi-v7a; libsqlite3.so is copied only for the
     * 32-bit ABIs listed below.
     */
    private static void CopySo(Activity activity)
    {
        AbiType type = getCurrentAbi();
        Logger.d(type.toString());

        String soPath = ARM32;
        if(type == AbiType.ARM64_V8A || type == AbiType.MIPS64 || type == AbiType.X86_64)
        {
            soPath = ARM64;
        }

        String mainsoFilePath = files_path + MAINSO;

        File mainsofile = new File(mainsoFilePath);
        if (!mainsofile.exists())
        {
            AssetToFiles(activity,soPath,MAINSO,files_path);
        }

        String unitysoFilePath = files_path + UNITYSO;

        File unitysofile = new File(unitysoFilePath);
        if (!unitysofile.exists())
        {
            AssetToFiles(activity,soPath,UNITYSO,files_path);

        }

        if(type == AbiType.ARMEABI_V7A || type == AbiType.ARMEABI || type == AbiType.X86)
        {
            String sqlsoFilePath = files_path + SQLSO;

            File sqlsofile = new File(sqlsoFilePath);
            if (!sqlsofile.exists())
            {
                AssetToFiles(activity,ARM32,SQLSO,files_path);

            }
        }


        String metaDataPath = files_path + GLOBAlMETADATA;

        File metadatafile = new File(metaDataPath);
        if (!metadatafile.exists())
        {
            // global-metadata.dat sits at the asset root, so the folder prefix is empty.
            AssetToFiles(activity,"",GLOBAlMETADATA,files_path);
        }
    }



    /**
     * 从assets复制全部so与global-metadata.dat到files目录
     */
    private static boolean onAndroidWrite(Activity activity)
    {


        // Unlike CopySo, overwrites every file unconditionally and also copies libil2cpp.so; the
        // result is true only when all four required copies succeed, and the libsqlite3.so result
        // does not affect it.
        Logger.d("onAndroidWrite");
        AbiType type = getCurrentAbi();
        Logger.d(type.toString());

        // Combined with the non-short-circuit &=, so one failed copy makes the result false while
        // every later copy is still attempted.
        boolean needUpdateDirSO=false;

        if(type == AbiType.ARM64_V8A || type == AbiType.MIPS64 || type == AbiType.X86_64)
        {
            needUpdateDirSO = AssetToFiles(activity, ARM64,IL2CPPSO,files_path);
            needUpdateDirSO &= AssetToFiles(activity,ARM64,MAINSO,files_path);
            needUpdateDirSO &= AssetToFiles(activity,ARM64,UNITYSO,files_path);
        }
        else
        {
            needUpdateDirSO = AssetToFiles(activity, ARM32,IL2CPPSO,files_path);
            needUpdateDirSO &= AssetToFiles(activity,ARM32,MAINSO,files_path);
            needUpdateDirSO &= AssetToFiles(activity,ARM32,UNITYSO,files_path);

            AssetToFiles(activity,ARM32,SQLSO,files_path);
        }

        needUpdateDirSO &= AssetToFiles(activity,"",GLOBAlMETADATA,files_path);
        return needUpdateDirSO ;

    }



    //复制文件
    private static boolean copyFile(String oldPath, String newPath, String fileName) {
        // Copies oldPath+fileName to newPath+fileName in 1 KB chunks, creating newPath if needed;
        // returns false without copying when the source is missing, not a regular file or
        // unreadable, and false on any exception.
        try {

            Logger.d("start copyFile");

            String oldPath$Name = oldPath + fileName;

            Logger.d(oldPath$Name);

            File oldFile = new File(oldPath$Name);
            if (!oldFile.exists()) {
                Logger.d("copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Logger.d("copyFile:  oldFile is not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Logger.d("copyFile:  oldFile cannot read.");
                return false;
            }

            String newPath$Name = newPath + fileName;

            File newDir = new File(newPath);
            Logger.d(newPath$Name);
            if (!newDir.exists()) {
                Logger.d("create dir " + newPath);
                newDir.mkdirs();
            }

            FileInputStream fileInputStream = new FileInputStream(oldPath$Name);
            FileOutputStream fileOutputStream = new FileOutputStream(newPath$Name);
            byte[] buffer = new byte[1024];
            int byteRead;
            while (-1 != (byteRead = fileInputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            Logger.d("copyFile success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("copyFile fail");
            return false;
        }
    }


    /**
     * Reads the whole asset oldPath+name into memory, then writes it to newPath+name, replacing
     * any existing file. An IOException, such as a missing asset, or an OutOfMemoryError on a
     * large asset is logged and yields false instead of propagating.
     */
    private static boolean AssetToFiles(Activity activity, String oldPath, String name, String newPath) {
        AssetManager assetManager = activity.getAssets();
        try {

            Logger.d("start update path:" + oldPath + name);

            File newDir = new File(newPath);
            if (!newDir.exists()) {
                Logger.d("create dir " + newPath);
                newDir.mkdirs();
            }

            InputStream inputStream = assetManager.open(oldPath + name);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] bufferByte = new byte[1024];

            int bytesRead = 0;
            try {
                // read returns -1 at end of stream; the finally closes the asset stream even when
                // reading fails.
                while ((bytesRead = inputStream.read(bufferByte)) > -1) {
                    bout.write(bufferByte, 0, bytesRead);
                }
            } finally {
                inputStream.close();
            }

            byte[] rBytes = bout.toByteArray();
            bout.close();
            String newPath$Name = newPath + name;
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(newPath$Name));
            try {
                dos.write(rBytes);
                dos.flush();
            } catch (IOException e) {
                // CopySo copies only missing files, so a partial copy must not stay behind
                new File(newPath$Name).delete();
                throw e;
            } finally {
                dos.close();
            }
            Logger.d("AssetToFiles success");
            return true;
        } catch (IOException e) {
            Logger.d("AssetToFiles io fail");
            e.printStackTrace();
            return false;
        }
        catch (OutOfMemoryError e)
        {
            Logger.d("AssetToFiles memory fail");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On API 21 and later checks Build.SUPPORTED_ABIS in preference order; on older versions tries
     * CPU_ABI, then CPU_ABI2. Returns null when nothing matches a known AbiType.
     */
    @SuppressLint("NewApi")
    public static AbiType getCurrentAbi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AbiType.getAbi(Build.SUPPORTED_ABIS);
        } else {
            AbiType abiType = AbiType.getAbi(new String[] { Build.CPU_ABI });
            if (abiType == null) {
                abiType = AbiType.getAbi(new String[] { Build.CPU_ABI2 });
            }

            return abiType;
        }
    }



}
