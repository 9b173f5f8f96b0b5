package com.jalderio.mgame.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.unity3d.player.UnityPlayer;

/**
 * Wi-Fi signal strength on the same 0..6 scale as the mobile signal in UnityPlugin.GetSignalStr.
 */
public class WifiSignalStrUtil {

	public static int GetWifiSignalStr() {
		try {
			WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			// Seven levels give results in 0..6.
			return WifiManager.calculateSignalLevel(info.getRssi(), 7);
		} catch (Exception e) {
			// Any failure, such as a missing service, reads as no signal.
			return 0;
		}
	}
}
