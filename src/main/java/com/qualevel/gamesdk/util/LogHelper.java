/*
 * Static pass-throughs to android.util.Log that put "AtlasSDK-" in front of every tag, so all SDK
 * lines can be filtered together.
 */
package com.qualevel.gamesdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag prefix.
 */
public class LogHelper {

    private static final String PREFIX = "AtlasSDK-";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null"; every method here does the
        // same.
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable e) {
        Log.w(PREFIX + tag, String.valueOf(msg), e);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(PREFIX + tag, String.valueOf(msg), e);
    }
}
