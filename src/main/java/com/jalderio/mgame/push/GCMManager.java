/*
 * Sets up push registration for the app: Create builds a local-broadcast receiver, registers it,
 * and, when Google Play services is available, starts RegistrationIntentService with the token
 * last stored in the default shared preferences. The receiver listens for the
 * "registrationComplete" action and only logs whether the "sentTokenToServer" preference is set.
 * onResume and onPause register and unregister that same receiver. The Play services check stores
 * a "ShowGCMError" preference, so its failure handling runs only until that flag has been written.
 */
package com.jalderio.mgame.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalderio.mgame.plugin.PluginCallback;

public class GCMManager {

    Context context;
    String regid;

    private static final String TAG = "GCM";

    /**
     * Tracks whether the receiver is currently registered with LocalBroadcastManager;
     * registerReceiver checks it so repeated calls from Create and onResume register the receiver
     * only once.
     */
    private boolean isReceiverRegistered;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    public GCMManager(Context vContext) {
        this.context = vContext;
    }

    /**
     * Must run before onResume or onPause, because both use the receiver that is only created
     * here.
     */
    public void Create() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);

                if (sentToken) {
                    Log.i(TAG,"gcm_send_message");
                } else {
                    Log.i(TAG,"token_error_message");
                }
            }
        };

        registerReceiver();

        if (checkPlayServices()) {
            Intent intent = new Intent(context, RegistrationIntentService.class);

            SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Empty string when no token has been stored yet; it is still passed to the service as
            // the extra.
            String refreshedToken = mySharedPreferences.getString("token","");
            intent.putExtra("refreshedToken", refreshedToken);
            Log.d(TAG, "refreshed token is: " + refreshedToken);
            // A startService failure is caught and logged, so Create does not throw from here.
            try
            {
                context.startService(intent);
            }catch (Throwable e)
            {
                Log.i(TAG, " startService"+ intent.getComponent() + "error : " + e);
            }

        }
    }

    public void onResume() {
        registerReceiver();
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
    }

    private void registerReceiver(){
        if(!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only when Play services reports SUCCESS. On any other result, while
     * "ShowGCMError" is unset, it logs, calls PluginCallback when the error is not
     * user-resolvable, then sets the flag; later calls just return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Log.i(TAG, "GCM Version" + String.valueOf(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE));
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (!isShowedGCMError())
            {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    Log.e(TAG,"This device doesn't supported GCM. But isUserResolvableError");
                }
                else
                {
                    //unity3d功能不可用
                    PluginCallback.Sendunity3dGCMDisable();
                    Log.e(TAG, "This device doesn't supported GCM.");

                }
                SetShowedGCMError();
            }
            return false;
        }
        Log.i(TAG, "This device is supported GCM");
        return true;
    }


    private boolean isShowedGCMError(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("ShowGCMError", false);
    }

    private void SetShowedGCMError()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("ShowGCMError", true).apply();
    }
}
