package com.jalderio.mgame.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalderio.mgame.plugin.PluginCallback;
import com.jalderio.mgame.plugin.UnityPlugin;

/**
 * Connectivity receiver: tells Unity the network type whenever the connection changes.
 */
public class ConnectListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs on every connectivity broadcast, even one where the type is unchanged, so Unity may
		// get repeats.
		PluginCallback.Sendunity3dNetChange(UnityPlugin.GetCurrentNetType());
	}
}
