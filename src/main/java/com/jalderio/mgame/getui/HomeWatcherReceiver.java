/*
 * Registers itself for the close-system-dialogs broadcast and maps the broadcast's reason extra
 * onto a listener: the home key calls onHomePressed and recent apps calls onHomeLongPressed. Call
 * startWatch before stopWatch, because unregistering a receiver that is not registered throws.
 */
package com.jalderio.mgame.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches for the Home key through the close-system-dialogs broadcast.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context mContext;
	private OnHomePressedListener mListener;

	public HomeWatcherReceiver(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch() {
		mContext.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
		// Nothing is reported when there is no listener or the broadcast carries no reason. Any
		// other reason falls through both branches silently.
		if (mListener == null || reason == null) {
			return;
		}
		if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
			mListener.onHomePressed();
		} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
			mListener.onHomeLongPressed();
		}
	}
}
