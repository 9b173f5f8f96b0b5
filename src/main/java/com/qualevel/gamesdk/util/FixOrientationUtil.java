package com.qualevel.gamesdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Android 8.0 refuses a fixed orientation on a translucent activity; there the requested
 * orientation is reset to unspecified before the activity is created.
 */
public class FixOrientationUtil {

    /**
     * Only API 26 exactly is affected; every other version returns at once and keeps its
     * orientation.
     */
    public static void FixOrientionBug(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucent(activity)) {
            return;
        }
        try {
            // mActivityInfo is a hidden field of Activity. If reflection on it fails, the error is
            // logged and the orientation stays as it was.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            LogHelper.e("FixOrientationUtil", "FixOrientionBug", e);
        }
    }

    private static boolean isTranslucent(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = ta.getBoolean(0, false);
        ta.recycle();
        return translucent;
    }
}
