/*
 * Stores purchase records as encrypted JSON files, one file per record, in a cache subdirectory
 * named by FILE_PATH, and reads them back. saveDataInFile turns a PurchaseInfo into JSON with
 * Gson, passes it through AESUtils.aesEncrypt, and hands the write to a new background thread. The
 * getPurchaseInfo overloads undo those steps in reverse order. getAllPurchaseInfo scans the
 * directory and keeps only the records that decode. deleteFile must be given the same name that
 * PurchaseInfo.getFileName supplied when the record was saved.
 */
package com.qualevel.gamesdk.function.billing.resupply.util;

import android.content.Context;

import com.qualevel.gamesdk.function.billing.resupply.model.PurchaseInfo;
import com.qualevel.gamesdk.util.AESUtils;
import com.qualevel.gamesdk.util.FileUtil;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PurchaseFileUtils {

    public static final String TAG = "PurchaseFileUtils";

    /**
     * 缓存目录名
     */
    public static final String FILE_PATH = "resupply_purchase";

    /**
     * 获取完整地址路径
     *
     * @param context 上下文
     */
    private static String getDirPath(Context context) {
        File dir = FileUtil.getCacheDirectory(context, FILE_PATH);
        // The trailing slash lets callers append a file name directly, giving a path like "<cache
        // dir>/resupply_purchase/<fileName>".
        return dir.getAbsolutePath() + "/";
    }


    /**
     * 数据存储在本地
     *
     * @param purchaseInfo 当前支付参数
     * @param context      上下文
     */
    public static void saveDataInFile(Context context, PurchaseInfo purchaseInfo) {

        // A null record writes nothing and starts no thread.
        if (purchaseInfo == null)
            return;

        Gson gson = new Gson();
        String info = gson.toJson(purchaseInfo);
        String aesString = AESUtils.aesEncrypt(info);
        //文件完整路径
        String filePath = getDirPath(context) + purchaseInfo.getFileName();
        // This returns before the file is written, so a read made right after a save may not find
        // the record yet.
        writeDataInThread(filePath, aesString);
    }

    /**
     * 异步写入数据
     *
     * @param filePath   文件路径
     * @param aesEncrypt 内容
     */
    private static void writeDataInThread(final String filePath, final String aesEncrypt) {
        // Each save starts its own thread, which ends once the single write is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.writeFile(filePath, aesEncrypt);
            }
        }).start();
    }

    /**
     * 根据文件路径读取PurchaseInfo
     *
     * @param filePath 文件路径
     */
    public static PurchaseInfo getPurchaseInfo(String filePath) {
        String aesEncrypt = FileUtil.readFile(filePath);
        // An empty or unreadable file returns null before any decryption is tried.
        if (StringVerifyUtil.isEmpty(aesEncrypt)) return null;
        String string = AESUtils.aesDecrypt(aesEncrypt);
        Gson gson = new Gson();
        // Gson returns null when the decrypted text is null or empty, and that null is passed on
        // to the caller.
        Object object = gson.fromJson(string, PurchaseInfo.class);
        return (PurchaseInfo) (object == null ? null : object);
    }

    /**
     * 根据文件读取PurchaseInfo
     *
     * @param file 文件对象
     */
    public static PurchaseInfo getPurchaseInfo(File file) {
        // getAllPurchaseInfo uses this File overload for each entry it finds in the directory.
        LogHelper.i(TAG, "getPurchaseInfo");
        String aesEncrypt = FileUtil.readFile(file);
        if (StringVerifyUtil.isEmpty(aesEncrypt)) return null;
        String string = AESUtils.aesDecrypt(aesEncrypt);
        Gson gson = new Gson();
        Object object = gson.fromJson(string, PurchaseInfo.class);
        return (PurchaseInfo) (object == null ? null : object);
    }


    /**
     * 获取所有PurchaseInfo
     *
     * @param context 上下文
     */
    public static List<PurchaseInfo> getAllPurchaseInfo(Context context) {
        LogHelper.i(TAG, "getAllPurchaseInfo");
        List<PurchaseInfo> purchaseInfoList = new ArrayList<>();
        File dirFile = new File(getDirPath(context));
        // If the directory is missing, the result is an empty list rather than null.
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            for (File file : files) {
                //空文件或读取失败时为null，需跳过
                PurchaseInfo purchaseInfoNullable = getPurchaseInfo(file);
                if (purchaseInfoNullable != null) {
                    purchaseInfoList.add(purchaseInfoNullable);
                }
            }
        }
        return purchaseInfoList;
    }

    /**
     * 删除单个文件
     *
     * @param fileName 文件名
     */
    public static void deleteFile(Context context, String fileName) {
        // Both the save and the delete build the path with getDirPath, so a matching name points
        // to the same file.
        String path = getDirPath(context) + fileName;
        LogHelper.i(TAG, "deleteFile filePath = " + path);
        FileUtil.deleteFile(path);
    }

}
