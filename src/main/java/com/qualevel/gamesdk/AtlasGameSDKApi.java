/*
 * Wraps one implementation of AtlasBaseApi, chosen at construction, and forwards every interface
 * call to it unchanged. The constructor maps a PLATFORM value to a fully qualified class name, and
 * getSDKBaseApi loads that class by reflection and instantiates it through its no-argument
 * constructor. The wrapped instance is the only state and every method passes its arguments
 * straight through, so behaviour, threading and callback delivery are all those of the loaded
 * class. If loading fails the constructor throws, so a constructed object for any of the four
 * listed platforms holds an instance.
 */
package com.qualevel.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.ShowViewCallback;

import java.util.List;

public class AtlasGameSDKApi implements AtlasBaseApi {

    /**
     * Each constant selects one class name in the constructor's switch; a new constant needs its
     * own case there, because the default branch assigns nothing to the wrapped field.
     */
    public enum PLATFORM {
        UJOY, GM99, GMTHAI, SQGames
    }

    /**
     * Target of every forwarding method; it is assigned only in the constructor.
     */
    private AtlasBaseApi mAtlasBaseApi;

    /**
     * A null type throws NullPointerException at the switch, because Java cannot switch on a null
     * enum reference.
     */
    public AtlasGameSDKApi(PLATFORM type) {

        // Each case names a class that must be present at run time and implement AtlasBaseApi; for
        // example GM99 loads "com.qualevel.gm99.crop.framework.AtlasGM99SDKApi".
        switch (type) {

            case UJOY:
                mAtlasBaseApi = getSDKBaseApi("com.mimetra.ujoy.UjoyGameApi");
                break;

            case GM99:
                mAtlasBaseApi = getSDKBaseApi("com.qualevel.gm99.crop.framework.AtlasGM99SDKApi");
                break;

            case GMTHAI:
                mAtlasBaseApi = getSDKBaseApi("com.mimetra.gmthai.GMThaiGameApi");
                break;

            case SQGames:
                mAtlasBaseApi = getSDKBaseApi("com.mimetra.sdk.platform.Game37SDK");
                break;

            // Not reached for any of the four current constants.
            default:
                break;
        }
    }

    /**
     * Creates the instance with Class.newInstance, which needs an accessible no-argument
     * constructor. Each of the three caught reflection failures is printed and then turned into a
     * RuntimeException naming the class, so a missing or uninstantiable class stops construction
     * instead of returning null. A class that loads but does not implement AtlasBaseApi fails the
     * cast with a ClassCastException, which is not caught here.
     */
    private static AtlasBaseApi getSDKBaseApi(String classFullName) {

        try {
            // Class.forName also runs the class's static initialisers on first load, and unchecked
            // exceptions from its constructor pass straight out of this method.
            return (AtlasBaseApi) Class.forName(classFullName).newInstance();

        } catch (InstantiationException e) {
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Reached only after one of the catch blocks; the message is the class name followed by "
        // new failed".
        throw new RuntimeException(classFullName + "   new failed");
    }

    /**
     * Like every method below, this is a single delegation with no checks of its own, so null
     * arguments and callback timing are left to the wrapped instance.
     */
    @Override
    public void sqSDKInit(Activity activity) {
        mAtlasBaseApi.sqSDKInit(activity);
    }

    @Override
    public void sqSDKInit(Activity activity, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKInit(activity, sdkCallback);
    }

    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        mAtlasBaseApi.sqSDKSetLocalLanguage(activity, iso);
    }

    @Override
    public void sqSDKAutoLogin(Activity activity, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKAutoLogin(activity, sdkCallback);
    }

    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKGuestLogin(activity, sdkCallback);
    }

    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKFacebookLogin(activity, sdkCallback);
    }

    @Override
    public void sqSDKFacebookBind(Activity activity, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKFacebookBind(activity, sdkCallback);
    }

    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKPresentLoginView(activity, sdkCallback);
    }

    /**
     * Both sqSDKReportServerCode overloads map one-to-one onto the matching interface overload;
     * this two-argument form passes no role data.
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode) {
        mAtlasBaseApi.sqSDKReportServerCode(activity, serverCode);
    }

    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        mAtlasBaseApi.sqSDKReportServerCode(activity, serverCode, roleId, roleName);
    }

    @Override
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback showViewCallback) {
        mAtlasBaseApi.sqSDKPresentUserCenterView(activity, showViewCallback);
    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
        mAtlasBaseApi.sqSDKPresentOnlineChatView(activity);
    }

    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback showViewCallback) {
        mAtlasBaseApi.sqSDKPresentFAQView(activity, showViewCallback);
    }

    /**
     * All eight strings and the callback pass through in the same order; since the method returns
     * nothing, the purchase outcome reaches the caller only through sdkCallback.
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String remark, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKInAppPurchase(activity, roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark, sdkCallback);
    }

    @Override
    public void sqSDKReportGoogleEvent(Context context, String eventName, String value) {
        mAtlasBaseApi.sqSDKReportGoogleEvent(context, eventName, value);
    }

    @Override
    public void sqSDKReportFacebookEvent(Context context, String eventName, double value, String currency) {
        mAtlasBaseApi.sqSDKReportFacebookEvent(context, eventName, value, currency);
    }

    @Override
    public void sqSDKPresentNoticeView(Context context, ShowViewCallback showViewCallback) {
        mAtlasBaseApi.sqSDKPresentNoticeView(context, showViewCallback);
    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName) {
        mAtlasBaseApi.sqSDKPresentFacebookSocialCenter(activity, serverId, roleId, roleName);
    }

    @Override
    public void sqSDKLogout(Context context, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKLogout(context, sdkCallback);
    }

    /**
     * The only method that returns a value; the answer comes straight from the wrapped instance.
     */
    @Override
    public boolean sqSDKhasLogin() {
        return mAtlasBaseApi.sqSDKhasLogin();
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> productIdList, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKRequestGoogleSkuDetail(activity, productIdList, sdkCallback);
    }

    /**
     * The seven lifecycle methods and onActivityResult forward the Activity unchanged, so the
     * wrapped instance receives a hook only when the host calls the matching method here.
     */
    @Override
    public void onCreate(Activity activity) {
        mAtlasBaseApi.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mAtlasBaseApi.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mAtlasBaseApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mAtlasBaseApi.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mAtlasBaseApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mAtlasBaseApi.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mAtlasBaseApi.onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mAtlasBaseApi.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void sqSDKReportfacebookShareCodeWithTitle(Activity activity, String extraTitle, String extraContent, String imageUrl, String linkUrl, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKReportfacebookShareCodeWithTitle(activity, extraTitle, extraContent, imageUrl, linkUrl, sdkCallback);
    }

    @Override
    public void sqSDKFacebookShare(Activity activity, String id, String serverId, String roleId, String roleName, String path, SDKCallback sdkCallback){
            // Arguments pass on in their declared order: id, serverId, roleId, roleName, path,
            // then the callback.
            mAtlasBaseApi.sqSDKFacebookShare(activity,id, serverId, roleId, roleName,path,  sdkCallback);
    }


    @Override
    public void sqSDKFacebookSharePhoto(Activity activity, String imagePath, SDKCallback sdkCallback) {
        mAtlasBaseApi.sqSDKFacebookSharePhoto(activity, imagePath, sdkCallback);
    }




}
