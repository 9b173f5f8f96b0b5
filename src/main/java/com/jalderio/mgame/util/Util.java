/*
 * Finds resource ids by name and type in the app's own package, and converts dip values to pixels.
 */
package com.jalderio.mgame.util;

import android.content.Context;

/**
 * Resource lookups by name, so the plugin code needs no generated R class.
 */
public class Util {

	public static int GetIdByName(String name, Context context) {
		return GetResId(name, "id", context);
	}

	public static int GetLayoutIdByName(String name, Context context) {
		return GetResId(name, "layout", context);
	}

	public static int GetStringByName(String name, Context context) {
		return GetResId(name, "string", context);
	}

	public static int GetdrawableByName(String name, Context context) {
		return GetResId(name, "drawable", context);
	}

	static int GetResId(String name, String type, Context context) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
		// rather than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
