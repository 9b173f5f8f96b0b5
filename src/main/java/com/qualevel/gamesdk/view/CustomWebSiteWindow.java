/*
 * A FrameLayout that inflates a WebView layout, sets it up for JavaScript and zoom, and loads a
 * page inside the host Activity. One constructor takes a ready URL; the other builds the URL from
 * a parameter map, appending each remaining entry as an encoded query pair. Both follow the same
 * order: inflate the layout, find the WebView and progress bar, apply settings and clients, then
 * load the page. Page script can call the object registered as sdkCtrl to close the Activity or to
 * open FAQ and chat pages in an external browser.
 */
package com.qualevel.gamesdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.activity.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CustomWebSiteWindow extends FrameLayout implements View.OnClickListener {

	private WebView pwv;
	private ProgressBar pb;
	private Activity mActivity;
	/**
	 * Shared by all instances and bound to the thread that first initializes this class; bridge
	 * calls post work to it so that they run on that thread.
	 */
	private static Handler mHandler = new Handler(){};

	/**
     * 用参数拼接网页地址并加载。
     * @param params 必须包含 "url"，其余项作为查询参数附加（"url" 会从该 Map 中移除）
     */
    public CustomWebSiteWindow(Activity activity, Map<String, Object> params, String viewTitle) {
		super(activity);
		this.mActivity = activity;
		
		// Null or empty params skip inflation entirely, so only a toast is shown and this view
		// gets no WebView.
		if(params != null && !params.isEmpty()){
			StringBuffer url = new StringBuffer();
			// A missing "url" key is appended as the text "null". The "?" is always added, and the
			// trailing trim removes it if no pairs follow; {url: "base", id: 5} becomes
			// "base?id=5&", then "base?id=5".
			url.append(params.get("url")).append("?");
			// The key is removed before the loop so that it is not written again as a query pair;
			// this changes the caller's map.
			params.remove("url");
			for(Map.Entry<String, Object> entry : params.entrySet()){
				// Keys are appended as they are and only values are URL-encoded; a null value
				// gives an empty pair such as "key=".
				try {
					url.append(entry.getKey()).append("=")
					   .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			// 去掉末尾多余的 "&" 或 "?"
			url.delete(url.length()-1, url.length());
			
	        // Inflation and view lookup happen only on this path, after the URL is complete.
	        // initView must run before setupBrowser, which uses pwv.
	        inflate(activity, ResourceUtils.getLayoutId(mActivity, "l1_sdk_activity_webview"), this);
	        
	        initView();
	        
	        setupBrowser();
			pwv.loadUrl(url.toString());
			Log.d("CustomWebSiteWindow", "url:" + url.toString());
		}else{
			CommonUtils.showToast(mActivity, mActivity.getString(ResourceUtils.getStringId(mActivity, "error_param_miss")));
		}
    }

    /**
     * 
     * 加载网页
     * 
     * @param activity
     * @param url
     */
    public CustomWebSiteWindow(Activity activity, String url){
		super(activity);
		this.mActivity = activity;
		
		inflate(activity, ResourceUtils.getLayoutId(activity, "l1_sdk_activity_webview"), this);
        
        initView();
        
        setupBrowser();
		pwv.loadUrl(url);
		Log.d("CustomWebSiteWindow", "url:" + url);
    }
    
    /**
     * 初始化网页视图
     */
	private void initView() {
		// Views are found by resource name at runtime, so the layout needs ids named pwv and
		// progressbar, or these fields stay null.
		pwv = (WebView) findViewById(ResourceUtils.getResourceId(mActivity, "pwv"));
		
		pb = (ProgressBar) findViewById(ResourceUtils.getResourceId(mActivity, "progressbar"));
	}

	/**
	 * 与网页交互基础设置
	 */
	private void setupBrowser() {
		WebSettings webSettings = pwv.getSettings();
		
		// JavaScript must be on for page script to call the sdkCtrl bridge registered below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// The wide viewport and overview mode together make pages fit the view's width when they
		// first load.
		webSettings.setLoadWithOverviewMode(true);

		pwv.setHorizontalScrollBarEnabled(false);
		pwv.setVerticalScrollBarEnabled(false);

		//设置内部web client
		pwv.setWebChromeClient(new UjoyWebChromeClient());
		// The chrome client drives the progress bar; the view client only logs errors and finished
		// loads.
		pwv.setWebViewClient(new UjoyWebViewClient());
		//js交互
		pwv.addJavascriptInterface(new WebViewMethod(), "sdkCtrl");
	}
	
	/**
	 * 返回
	 */
	private void goBack(){
		// Only a WebViewActivity host can unwind its window stack; for any other Activity, nothing
		// happens.
		if(mActivity instanceof WebViewActivity){
			((WebViewActivity) mActivity).windowStackOpration();
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * WebView浏览相应控制
	 *
	 */
	private class UjoyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is shown on every progress update and hidden at 100: progress 40 leaves it
			// visible at 40, and 100 makes it gone.
			if(pb != null){
				if(pb.getVisibility() != View.VISIBLE){
					pb.setVisibility(View.VISIBLE);
				}
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(newProgress);
				if(newProgress == 100){
					pb.setVisibility(View.GONE);
			    }
			}
			
			super.onProgressChanged(view, newProgress);
		}
	
	}
	
	/**
	 * WebView加载相应
	 *
	 */
	private class UjoyWebViewClient extends WebViewClient {		
	
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.v("Log", "Error: "+failingUrl);
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.v("Log", "Finished: "+url);
		}
	}
	
	private class WebViewMethod{
		@JavascriptInterface
	    public void closeWebview(){
	    	// Finishes the whole host Activity, not just this view.
	    	mActivity.finish();
	    	return;
	    }
		
		@JavascriptInterface
		public void openFaqInBrowser(){
			// Posted to mHandler, so building the URL and calling startActivity run on the
			// handler's thread rather than the thread the bridge call arrives on.
			mHandler.post(new Runnable() {
	    		
	    		@Override
	    		public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW); 
					// An empty map means no extra parameters; a null result means no URL could be
					// built, and nothing is opened.
					String sessionRequestURL = WebViewUtil.URLWrapperUtils(mActivity, WebViewUtil.WebType.FAQ, new HashMap<String, Object>()); 
					if(sessionRequestURL != null){
						Uri url = Uri.parse(sessionRequestURL); 
						intent.setData(url);
						mActivity.startActivity(intent);
					}
	    		}
			});
		}
	
		@JavascriptInterface
		public void openChatInBrowser(final String gameId, final String serverId){
			mHandler.post(new Runnable() {
	    		
	    		@Override
	    		public void run() {
	    			Map<String, Object> requestChatParams = new HashMap<String, Object>();
	    			// The ids supplied by the page are passed through as given, including null.
	    			requestChatParams.put("serverId", serverId);
	    			requestChatParams.put("gameId", gameId);
	    			String withSessionURL = WebViewUtil.URLWrapperUtils(mActivity, WebViewUtil.WebType.AUTOCHAT, requestChatParams); 
		    		if(withSessionURL != null){
		    			Uri url = Uri.parse(withSessionURL);
						Intent intent = new Intent(Intent.ACTION_VIEW); 
						intent.setData(url);
						mActivity.startActivity(intent);
		    		}
	    		}
			});
		}
	}
}
