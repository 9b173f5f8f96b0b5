// Stand-in for the ad and attribution SDK: keeps its configuration, logs lifecycle events and
// gives a fixed AppsFlyer id. Nothing is sent anywhere.
package com.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ad.sdk.config.ADConfig;

import java.util.ArrayList;
import java.util.List;

public class ADManager {

    private static final String TAG = "ADManager";
    public static final String APPSFLYER_ID = "1500000000000-0000000000000000000";
    private static final ADManager INSTANCE = new ADManager();

    private ADConfig config;
    public final List<String> events = new ArrayList<>();

    public static void init(ADConfig config) {
        INSTANCE.config = config;
        INSTANCE.log("init");
    }

    public static ADManager getInstance() {
        return INSTANCE;
    }

    public ADConfig getConfig() {
        return config;
    }

    public String getAppsFlyerUniqueId(Context context) {
        return APPSFLYER_ID;
    }

    private void log(String event) {
        Log.i(TAG, event);
        events.add(event);
    }

    public void onCreate(Activity activity) {
        log("onCreate");
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }
}
