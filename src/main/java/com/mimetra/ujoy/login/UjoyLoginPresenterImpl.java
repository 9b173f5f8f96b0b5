/*
 * Implements the login presenter by forwarding each action to the SDK. Login and registration go
 * to static LoginManager methods. The password-recovery, service and privacy pages all open
 * through AtlasGameSDK.startWebViewActivity with the same browser and CUSTOM web types, and
 * closing goes to AtlasGameSDK.close. UjoyLoginView creates one instance and calls it from its
 * click handlers, passing itself as the ResultCallback, so results flow back to the view rather
 * than through this class. The lifecycle hooks hold no logic; only onActivityResult does work
 * among them.
 */
package com.mimetra.ujoy.login;

import android.app.Activity;
import android.content.Intent;

import com.qualevel.gamesdk.data.IntentType;
import com.qualevel.gamesdk.data.UserType;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.login.LoginManager;
import com.qualevel.gamesdk.function.login.ResultCallback;
import com.qualevel.gamesdk.function.login.presenter.IloginPresenter;
import com.qualevel.gamesdk.util.WebViewUtil;

public class UjoyLoginPresenterImpl implements IloginPresenter {

    public static final String TAG = UjoyLoginPresenterImpl.class.getSimpleName();

    private Activity mActivity;

    private LoginManager loginManager;

    public UjoyLoginPresenterImpl(Activity mActivity) {
        this.mActivity = mActivity;
        this.loginManager = new LoginManager();
    }

    @Override
    public void showFindPwdDialog(Activity activity, String findPwdUrl) {
        AtlasGameSDK.startWebViewActivity(activity, findPwdUrl,
                IntentType.BROWERS_TYPE, WebViewUtil.WebType.CUSTOM);
    }

    @Override
    public void doRegisterAction(Activity activity, String name, String pwd, ResultCallback callback) {
        LoginManager.doRegisterAction(activity, name, pwd, callback);
    }

    @Override
    public void showService(Activity activity, String url) {
        AtlasGameSDK.startWebViewActivity(activity, url,
                IntentType.BROWERS_TYPE, WebViewUtil.WebType.CUSTOM);
    }

    /**
     * type picks the login route; the view passes null name and password for the FACEBOOK and
     * ANYNOMOUS types and the trimmed field text for NORMAL.
     */
    @Override
    public void login(Activity activity, UserType type, String name, String pwd, ResultCallback callback) {
        LoginManager.login(activity, type, name, pwd, callback);
    }

    @Override
    public void showPrivacy(Activity activity, String url) {
        AtlasGameSDK.startWebViewActivity(activity, url,
                IntentType.BROWERS_TYPE, WebViewUtil.WebType.CUSTOM);
    }

    @Override
    public void close(Activity activity) {
        AtlasGameSDK.close(activity);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Activity results reach here from UjoyLoginView.onActivityResult and are handed unchanged to
     * LoginManager.fbOnActivityResult, whatever their request code.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LoginManager.fbOnActivityResult(activity, requestCode, resultCode, data);
    }
}
