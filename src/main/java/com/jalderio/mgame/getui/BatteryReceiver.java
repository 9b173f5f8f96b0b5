/*
 * Turns each battery broadcast into a whole percentage and keeps it in one static field for other
 * code to read.
 */
package com.jalderio.mgame.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery charge in percent from the battery-changed broadcast.
 */
public class BatteryReceiver extends BroadcastReceiver {

	public static int curBattery = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (level >= 0 && scale > 0) {
			// Integer division truncates the result: a level of 37 on a scale of 50 gives 3700 /
			// 50 = 74.
			curBattery = level * 100 / scale;
		}
	}
}
