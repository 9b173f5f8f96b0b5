/*
 * On start, after a 100 ms sleep, deletes the copied Assembly-CSharp.dll when the app's version
 * name differs from the one stored in the "mgame" preferences. It then copies the asset
 * Assembly-CSharp.bytes to that path if the file is absent. The delete must run before the copy,
 * so that an upgraded install gets a fresh file while an unchanged one keeps its existing copy.
 */
package com.jalderio.mgame.myactivity;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalderio.mgame.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomApplication extends Application {
	private SharedPreferences share;

	@Override
	public void onCreate() {

		 try {
	            Thread.sleep(100);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
		// Delete first, then copy: the reverse order would remove the file that was just copied.
		DeleteDllByUpgradeApk();
		copyDllFromAssets();
		// The file work finishes before the base Application setup runs.
		super.onCreate();
	}

	void copyDllFromAssets() {
		String assetsDllPath = "Assembly-CSharp.bytes";
		final String filesDllPath = getFilesDir() + "/Assembly-CSharp.dll";
		// An existing file is kept as is; only a version change, through DeleteDllByUpgradeApk,
		// causes a new copy.
		boolean isExists = fileIsExists(filesDllPath);
		if(!isExists)
		{
			Logger.d(filesDllPath);
			Logger.d("test:"+assetsDllPath);
			// The streams close on every path. A failed copy is deleted, so that a partial file
			// does not count as present on the next start.
			try (InputStream is = getAssets().open(assetsDllPath);
				 FileOutputStream fos = new FileOutputStream(new File(filesDllPath))) {
				// The asset is copied in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.flush();

			} catch (IOException e) {
				DeleteFile(filesDllPath);
			}
		 }
	}


	void DeleteDllByUpgradeApk(){
		share = getSharedPreferences("mgame", MODE_PRIVATE);
		// The stored version name is compared with the current one. A mismatch deletes the file
		// and records the new version.
		String lastversion = share.getString("lastversion", "");
		String curversion = GetAppVersion();
		if (!curversion.equals(lastversion)) {
			final String filesDllPath = getFilesDir() + "/Assembly-CSharp.dll";
			DeleteFile(filesDllPath);
			// commit writes synchronously, so the new version is stored before the copy starts.
			share.edit().putString("lastversion",curversion).commit();

		}	
	}
	
    /**
     * Deletes the file if it exists; any error is ignored and nothing is reported to the caller.
     */
    public void DeleteFile(String fileFullPath)
    {
        try
        {
            File file = new File(fileFullPath);
            if (file.exists())
            {
                file.delete();
            }
        }
        catch (Exception ex)
        {
        	
        }
    }
    public boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(f.exists())
            {
                return true;
            }
     

        }
        catch (Exception e)
        {
        }
        return false;
    }
	/**
	 * Returns the package's version name, or an empty string if the lookup throws.
	 */
	public String GetAppVersion() {
		String pkVersionName = "";
		try {
			PackageManager pkMan = getPackageManager();
			PackageInfo pkgInfo;
			pkgInfo = pkMan.getPackageInfo(getPackageName(), 0);
			pkVersionName = pkgInfo.versionName;
		} catch (Exception exception) {
		}
		return pkVersionName;
	}

}
