/*
 * Declares the operations one game platform implementation provides: initialisation, several login
 * paths, logout, screens, in-app purchase, event reporting, sharing, and Activity lifecycle
 * forwarding. Apart from sqSDKhasLogin every method returns void, so outcomes reach the caller
 * only through the SDKCallback or ShowViewCallback argument where one is given. AtlasGameSDKApi
 * implements it by delegating every call to a class loaded by name.
 */
package com.qualevel.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.ShowViewCallback;

import java.util.List;

public interface AtlasBaseApi {

    void sqSDKInit(Activity activity);

    /**
     * Same as the Activity-only form but with a callback argument, so the caller can be told the
     * outcome.
     */
    void sqSDKInit(Activity activity, SDKCallback sdkCallback);

    void sqSDKSetLocalLanguage(Activity activity, int iso);

    void sqSDKAutoLogin(Activity activity, SDKCallback sdkCallback);

    void sqSDKGuestLogin(Activity activity, SDKCallback sdkCallback);

    void sqSDKFacebookLogin(Activity activity, SDKCallback sdkCallback);

    void sqSDKFacebookBind(Activity activity, SDKCallback sdkCallback);

    /**
     * Takes a Context rather than an Activity, like the event-reporting and notice methods; an
     * Activity can still be passed, since Activity is a Context.
     */
    void sqSDKLogout(Context context, SDKCallback sdkCallback);

    void sqSDKPresentLoginView(Activity activity, SDKCallback sdkCallback);

    void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback showViewCallback);

    void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String remark, SDKCallback sdkCallback);

    void sqSDKPresentFAQView(Activity activity, ShowViewCallback showViewCallback);

    boolean sqSDKhasLogin();

    /**
     * Has no callback parameter, so callers get no result from this call.
     */
    void sqSDKPresentOnlineChatView(Activity activity);

    void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName);

    /**
     * Shorter overload without roleId and roleName.
     */
    void sqSDKReportServerCode(Activity activity, String serverCode);

    void sqSDKReportGoogleEvent(Context context, String eventName, String value);

    /**
     * Unlike the Google variant, value here is a double and comes with a currency string.
     */
    void sqSDKReportFacebookEvent(Context context, String eventName, double value, String currency);

    void sqSDKPresentNoticeView(Context context, ShowViewCallback showViewCallback);

    void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> productIdList, SDKCallback sdkCallback);

    void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName);

    void sqSDKReportfacebookShareCodeWithTitle(Activity activity, String extraTitle, String extraContent, String imageUrl, String linkUrl, SDKCallback sdkCallback);

    void sqSDKFacebookShare(Activity activity, String id, String serverId, String roleId, String roleName, String path, SDKCallback sdkCallback);

    void sqSDKFacebookSharePhoto(Activity activity, String imagePath, SDKCallback sdkCallback);

    /**
     * Each hook takes the Activity first; onActivityResult also passes on the request code, result
     * code and Intent that the host Activity received.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
