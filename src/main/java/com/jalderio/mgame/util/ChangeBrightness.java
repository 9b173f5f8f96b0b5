package com.jalderio.mgame.util;

import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * Sets the current activity's window brightness, 0..255; run on the UI thread.
 */
public class ChangeBrightness implements Runnable {

	public int brightness;

	@Override
	public void run() {
		Window window = UnityPlayer.currentActivity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Window brightness takes 0..1: 255 gives 1.0 and 128 about 0.5.
		lp.screenBrightness = brightness / 255.0f;
		window.setAttributes(lp);
	}
}
