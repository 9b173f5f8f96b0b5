/*
 * Connects ad and analytics SDKs to the host activity's lifecycle. initAdSdk builds an ADConfig,
 * turns on AdWords and AppsFlyer only when their config values are non-empty, and hands the config
 * to ADManager.init. Each lifecycle method forwards to ADManager.getInstance(). onCreate also
 * starts the install report through SDKTrackerManager, and onResume and onPause switch Facebook
 * app-event logging on and off.
 */
package com.qualevel.gamesdk.function.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.ad.sdk.ADManager;
import com.ad.sdk.config.ADConfig;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.facebook.appevents.AppEventsLogger;

public class ADPlugin {
    /**
     * 初始化第三方广告
     * @Description 初始化谷歌广告，appsFlyer广告
     */
    public static void initAdSdk(){
        //初始化谷歌广告
        ADConfig config = new ADConfig();
        String googleAppId = AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_ID");
        // An empty AdWords app id leaves AdWords off; the install label and value are only read
        // when it is set.
        if (! TextUtils.isEmpty(googleAppId)){
            config.setAdWords(true,googleAppId,AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_INSTALL_LABEL"), AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_INSTALL_VALUE"));
        }
        String appsFlyerKey = AtlasGameSDK.reflectSDKConfigValue("APPFLYER_KEY");
        if(!TextUtils.isEmpty(appsFlyerKey)){
            config.setAppsFlyer(true,appsFlyerKey);
        }
        ADManager.init(config);
    }

    public static void onCreate(Activity activity){
        ADManager.getInstance().onCreate(activity);
        // A new tracker is made on each onCreate call, so every created activity sends its own
        // install report.
        SDKTrackerManager trackerManager = new SDKTrackerManager(activity);
        trackerManager.onCreate();
    }

    public static void onStart(Activity activity){
        ADManager.getInstance().onStart(activity);
    }

    public static void onResume(Activity activity){
        ADManager.getInstance().onResume(activity);
        AppEventsLogger.activateApp(activity,AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID"));
    }

    public static void onPause(Activity activity){
        ADManager.getInstance().onPause(activity);
        AppEventsLogger.deactivateApp(activity);
    }

    public static void onStop(Activity activity) {
        ADManager.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        ADManager.getInstance().onDestroy(activity);
    }
}
