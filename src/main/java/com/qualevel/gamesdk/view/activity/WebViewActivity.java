package com.qualevel.gamesdk.view.activity;

import android.os.Bundle;

import com.qualevel.gamesdk.callback.SDKCallbackInstance;
import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.CustomWebSiteWindow;

import java.util.HashMap;

/**
 * The SDK's web screen. A CUSTOM page loads the "url" extra as given; every other page type gets
 * its signed URL from WebViewUtil. Closing the account page tells the user-centre callback.
 */
public class WebViewActivity extends BaseActivity {

    private WebViewUtil.WebType mWebType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebType = (WebViewUtil.WebType) getIntent().getSerializableExtra(Constant.WEB_TYPE);
        // A missing type is treated as CUSTOM, and the page then rests on the "url" extra alone.
        String url = mWebType == WebViewUtil.WebType.CUSTOM || mWebType == null
                ? getIntent().getStringExtra("url")
                : WebViewUtil.URLWrapperUtils(this, mWebType, new HashMap<String, Object>());
        setContentView(new CustomWebSiteWindow(this, url));
    }

    /**
     * Back from the page closes the screen.
     */
    public void windowStackOpration() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the account page tells the user-centre callback; other page types close without a
        // call.
        if (mWebType == WebViewUtil.WebType.ACCOUNT) {
            SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.USERCENTER).onViewDismiss();
        }
    }
}
