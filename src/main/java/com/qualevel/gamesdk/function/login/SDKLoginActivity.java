/*
 * Hosts the SDK login screen. On creation it picks an IView from the PTCODE config value, sets it
 * as the content, and then forwards every lifecycle callback and activity result to that view. App
 * meta-data can make the back key do nothing here.
 */
package com.qualevel.gamesdk.function.login;

import android.content.Intent;
import android.os.Bundle;

import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.login.view.IView;
import com.qualevel.gamesdk.util.PackageUtil;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.qualevel.gamesdk.view.activity.BaseActivity;
import com.mimetra.gmthai.view.GMThaiLoginView;
import com.mimetra.ujoy.view.UjoyLoginView;

/**
 * 登录窗口，按平台代码选择登录视图
 */
public class SDKLoginActivity extends BaseActivity {
    public static final String TAG = SDKLoginActivity.class.getSimpleName();
    private ResultCallback callback;

    private IView iView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must be chosen before setContentView and iView.onCreate, because both use it.
        getViewByPtCode();
        setContentView(iView);
        iView.onCreate(this);
    }

    private void getViewByPtCode() {
        String ptCode = AtlasGameSDK.reflectSDKConfigValue("PTCODE");
        // An empty platform code stops the activity's creation with a RuntimeException.
        if (StringVerifyUtil.isEmpty(ptCode)) {
            throw new RuntimeException("sdk平台为空!");
        }

        // "ujoy" selects UjoyLoginView and "gmthai" selects GMThaiLoginView.
        if ("ujoy".equals(ptCode)) {
            iView = new UjoyLoginView(this);
        } else if ("gm99".equals(ptCode)) {

        } else if ("gmthai".equals(ptCode)) {
            iView = new GMThaiLoginView(this);
        } else if ("37games".equals(ptCode)) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forwarding method checks iView for null before calling it.
        if (iView != null) {
            iView.onStart(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (iView != null) {
            iView.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (iView != null) {
            iView.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iView != null) {
            iView.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (iView != null) {
            iView.onRestart(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iView != null) {
            iView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iView != null) {
            iView.onDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        // When the manifest meta-data Atlas.LoginCloseStatus is true, the back key is ignored and
        // the screen stays open; otherwise the default handling runs.
        Object isClose = PackageUtil.getApplicationMetaData(getBaseContext(), "Atlas.LoginCloseStatus");
        if (isClose != null && (boolean) isClose) {
        } else {
            super.onBackPressed();
        }
    }

}
