/*
 * Runs on the intent service's worker thread. It stores the handed-in token in the default
 * preferences, records whether the token is usable, then sends the local "registrationComplete"
 * broadcast.
 */
package com.jalderio.mgame.push;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Keeps the push token handed in by GCMManager and tells it, through "registrationComplete", that
 * registration has finished.
 */
public class RegistrationIntentService extends IntentService {

	private static final String TAG = "GCM";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String token = intent == null ? null : intent.getStringExtra("refreshedToken");
		Log.i(TAG, "registration token: " + token);
		// A missing token is saved as an empty string, and sentTokenToServer is set true only for
		// a non-empty token.
		sharedPreferences.edit().putString("token", token == null ? "" : token)
				.putBoolean("sentTokenToServer", token != null && !token.isEmpty()).apply();
		// The broadcast goes out after apply, whatever the token was.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}
}
