/*
 * Stateless static helpers that read device, locale, package and battery facts as strings, show
 * toasts and dismiss dialogs without throwing, and convert between maps, bundles and JSON text.
 * Most reads fall back to "" or "0" instead of throwing. imageCompress is the one method that
 * changes data: it rewrites an image file in place. The methods share no state and can be called
 * in any order.
 */
package com.qualevel.gamesdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, locale, time and conversion helpers shared by the whole SDK.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";
    /** Images larger than this on either side are scaled down before upload. */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * Callers check this before showing UI, because an activity that is finishing or destroyed can
     * no longer host a window.
     */
    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Dismissing a dialog whose window has already left the window manager throws
     * IllegalArgumentException; it is logged here and not passed on.
     */
    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                LogHelper.w(TAG, "dismissWithCheck", e);
            }
        }
    }

    public static void showToast(Context context, String msg) {
        if (context != null && StringVerifyUtil.isNotEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Milliseconds since the epoch, as text.
     */
    public static String getSystemTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getMd5EncryptionStr(String text) {
        return MD5Util.getMd5(text);
    }

    public static Locale getSystemLocale() {
        return Locale.getDefault();
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getDevicePlate() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Any failure to read the package gives "0" rather than an exception.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A missing permission or a missing telephony service throws, and the exception gives ""; a
     * null id also gives "".
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Width and height in pixels, as "1080x1920".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The battery charge in percent, as text; "" when unknown.
     */
    public static String getBatteryStatus(Context context) {
        // A null receiver reads the last sticky battery broadcast without registering anything.
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division, so level 45 on scale 50 gives "90". A missing level (-1) or a scale of
        // 0 or less gives "".
        return level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
    }

    /**
     * The Play services advertising id; "" when it cannot be had. Blocks: call it off the main
     * thread where Play services are real.
     */
    public static String getGoogleAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null || info.getId() == null ? "" : info.getId();
        } catch (Exception e) {
            LogHelper.w(TAG, "getGoogleAdvertisingId", e);
            return "";
        }
    }

    public static String map2JSONString(Map<String, Object> map) {
        // A null map gives "{}" rather than "null".
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    public static String bundle2JSONString(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // A key whose value cannot be put is logged and skipped; the other keys are
                    // still written.
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                    LogHelper.w(TAG, "bundle2JSONString " + key, e);
                }
            }
        }
        return json.toString();
    }

    /**
     * A JSON object's top-level values as text; an unreadable text gives an empty map.
     */
    public static Map<String, String> jsonString2Map(String jsonString) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Nested objects and arrays come back as their JSON text through optString.
            JSONObject json = new JSONObject(jsonString);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            LogHelper.w(TAG, "jsonString2Map", e);
        }
        return map;
    }

    /**
     * Scales the image file down to at most MAX_IMAGE_SIDE on its longer side and writes it back
     * as JPEG, in place. Files that are not images, or small enough, stay as they are.
     */
    public static void imageCompress(String filePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read, and no pixels are allocated; for a file
        // that is not an image, outWidth and outHeight stay -1, so longer is -1 and the method
        // returns.
        BitmapFactory.decodeFile(filePath, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= MAX_IMAGE_SIDE) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return;
        }
        // For 4000x3000: scale = 1280 / 4000 = 0.32, so the output is 1280x960.
        float scale = (float) MAX_IMAGE_SIDE / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        // Opening the stream truncates the original file, so a failure while compressing can leave
        // it partly written.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            LogHelper.w(TAG, "imageCompress " + filePath, e);
        }
    }
}
