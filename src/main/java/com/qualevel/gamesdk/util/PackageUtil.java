/*
 * Reads the app's own package through PackageManager: manifest meta-data, the label, a
 * signing-certificate hash and the launcher activity. Failures give null or "" instead of an
 * exception. Nothing is cached, so each call asks the PackageManager again.
 */
package com.qualevel.gamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Facts about the app's own package.
 */
public class PackageUtil {

    private static final String TAG = "PackageUtil";

    /**
     * @return the meta-data value under the key, or null
     */
    public static Object getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The meta-data bundle is null when the manifest declares none; the value keeps the
            // type the manifest gave it, for example an Integer for a number.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        // String.valueOf keeps a null label from causing a crash.
        return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
    }

    /**
     * The Base64 SHA-1 of the signing certificate, as Facebook asks for it; "" when unsigned.
     */
    public static String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // "SHA" is SHA-1, and its 20-byte digest becomes 28 Base64 characters.
            MessageDigest md = MessageDigest.getInstance("SHA");
            // Every signature is fed into one digest, so an app with more than one signer gets a
            // single hash over all of them in order, not one hash per signer.
            for (Signature signature : info.signatures) {
                md.update(signature.toByteArray());
            }
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogHelper.e(TAG, "getKeyHash", e);
            return "";
        }
    }

    /**
     * The class name of the app's launcher activity, or "".
     */
    public static String getLauncherActivity(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Returns "" when the package has no launcher entry or the intent has no component.
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
    }
}
