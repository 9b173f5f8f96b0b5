/*
 * Logs debug text at info level under one fixed tag, only while DEBUG is true.
 */
package com.jalderio.mgame.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "fatlin";
	public static boolean DEBUG = true;
	

	public static void d(String s) {
		if (DEBUG) {
			Log.i(TAG, s);
		}
	}
}
