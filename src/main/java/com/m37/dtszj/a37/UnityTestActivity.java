/*
 * Hosts the Unity game as an Android activity and bridges it to a game SDK, push messaging, device
 * listeners and analytics. onCreate prepares native libraries, the window, a handler for plugin
 * requests, battery and signal-strength listeners, a wake lock and the SDK, in that order. The
 * lifecycle methods then pause and resume those listeners and pass each lifecycle event on to the
 * SDK instance. Requests arrive as Messages on SdkHandler: the what code picks an action, and obj,
 * where used, carries fields joined by "____". Login and account-change results go back to Unity
 * as one "____"-joined string built from the SDK result plus the m_ fields filled by the init
 * callback.
 */
package com.m37.dtszj.a37;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.qualevel.gamesdk.AtlasGameSDKApi;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.ShowViewCallback;
import com.qualevel.gamesdk.constant.StatusCode;
import com.qualevel.gamesdk.data.UserType;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.jalderio.mgame.getui.BatteryReceiver;
import com.jalderio.mgame.getui.GsmSignalStrListener;
import com.jalderio.mgame.plugin.PluginCallback;
import com.jalderio.mgame.plugin.UnityPlugin;
import com.jalderio.mgame.push.GCMManager;
import com.jalderio.mgame.util.ConnectListener;
import com.jalderio.mgame.util.Logger;
import com.jalderio.mgame.util.NotificationHelper;
import com.jalderio.mgame.util.PermissionsUtil;
import com.jalderio.mgame.util.Util;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import io.github.noodle1983.Boostrap;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class UnityTestActivity extends UnityPlayerActivity {

	/**
	 * Stays null unless InitPush has run, so onPause and onResume check it before forwarding.
	 */
	GCMManager mGCMManager;

	/**
	 * Registered in onCreate and onResume and unregistered in onPause; wifiReceiver is first
	 * registered in onResume.
	 */
	BatteryReceiver batteryReceiver = new BatteryReceiver();
	ConnectListener wifiReceiver = new ConnectListener();

	/**
	 * Assigned only in InitSDK; onStart, onStop, onDestroy and onActivityResult use it without a
	 * null check, so InitSDK must run in onCreate before any of them.
	 */
	private AtlasGameSDKApi atlasGameSDKApi;

	/**
	 * Static, so IsRunInUnity can read it without an instance; it is copied from the Unity player
	 * once super.onCreate has run.
	 */
	static UnityPlayer unityPlayer;

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d("开始执行So替换");
		// Runs before super.onCreate, so it happens before the Unity player stored below exists,
		// and it is given the app's private files directory path.
		Boostrap.InitNativeLibBeforeUnityPlay(getApplication()
				.getApplicationContext().getFilesDir().getPath());
		PermissionsUtil.FCheckPermission(this);
		// Window features must be requested before any content view is set, and super.onCreate
		// sets one, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		unityPlayer = mUnityPlayer;
		// The test layout and its local-notification button are shown only when no Unity player
		// was stored; otherwise the Unity view stays as the content.
		if (!IsRunInUnity()) {
			setContentView(Util.GetLayoutIdByName("activity_main", this));
			Button button = (Button) findViewById(Util.GetIdByName(
					"button_local_push", this));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NotificationHelper.SendNotification(
							UnityTestActivity.this, "Google Cloud Message",
							"message");
				}
			});
			InitPush();
		}

		// Publishes a handler created on the UI thread; handleMessage below turns each message
		// code into an SDK call on this activity.
		UnityPlugin.sdkHandler = new SdkHandler();
		RegistBattery();
		
		MyListener = new GsmSignalStrListener();
		Tel = (TelephonyManager) this.getSystemService(Activity.TELEPHONY_SERVICE);
		// Starts signal-strength updates; onPause switches them off with LISTEN_NONE and onResume
		// turns them back on.
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		ShowNavigationBar();
		
		this.powerManager =(PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// The dim-screen wake lock is only created here; onResume acquires it and onPause releases
		// it, so the acquires and releases stay paired across the lifecycle.
		this.wakeLock =this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
		
		View decor = getWindow().getDecorView();  
	    // Whenever the system UI leaves fullscreen, the listener puts back the plain stable layout
	    // by calling ShowNavigationBar again.
	    decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {  
	            @Override  
	            public void onSystemUiVisibilityChange(int visibility) {  
	                Logger.d("----visibility&View.SYSTEM_UI_FLAG_FULLSCREEN:"+(visibility&View.SYSTEM_UI_FLAG_FULLSCREEN));
	                // Only the fullscreen bit is tested: a visibility value with that bit set is
	                // ignored, and any value with it cleared triggers ShowNavigationBar.
	                if((visibility&View.SYSTEM_UI_FLAG_FULLSCREEN)==0){
	                	ShowNavigationBar();
	    	        }
	            }  
	    }); 
		
		// The SDK is built last, after the handler that can call into it has been published.
		InitSDK();
		ListenerBackToGameLogin();
	}
 
	/**
	 * Builds a new push manager each time it is called, from onCreate in test mode or from the
	 * Init_Push message.
	 */
	public void InitPush() {
		mGCMManager = new GCMManager(this);
		mGCMManager.Create();
	}

	/**
	 * Requests external-storage write access only when it is not already granted; the answer comes
	 * back to onRequestPermissionsResult under EXTERNAL_STORAGE_REQ_CODE.
	 */
	public void requestPermission(){
		//判断是否开启写SD卡的权限
		if (ContextCompat.checkSelfPermission(UnityTestActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			//申请写SD卡的权限
			ActivityCompat.requestPermissions(UnityTestActivity.this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					EXTERNAL_STORAGE_REQ_CODE);
		}
	}

	/**
	 * Shared by requestPermission and onRequestPermissionsResult so the answer can be matched to
	 * the request.
	 */
	public static final int EXTERNAL_STORAGE_REQ_CODE = 10 ;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case EXTERNAL_STORAGE_REQ_CODE: {

				//如果请求被拒绝，那么通常grantResults数组为空
				// the grant result is not acted on
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				}

				return;
			}
		}
	}
	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		// The Unity player is told about focus changes only once it exists.
		if (unityPlayer != null)
			unityPlayer.onWindowFocusChanged(focus);
		
	}

	/**
	 * Makes the window fullscreen and keeps the screen on, then hides the navigation and status
	 * bars.
	 */
	void hideSystemUI() {
		Logger.d("--------hideSystemUI---------");
		int flagvalue = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// A mask of -1 covers every window flag, so any window flags other than these two are
		// cleared, not merged.
		getWindow().setFlags(flagvalue, -1);
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		// KitKat and later get sticky immersive mode, where bars swiped in hide again on their
		// own; older versions only dim the bars with low profile.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}
	
	/**
	 * Sets visibility to the stable layout flag alone, which clears any hide-navigation or
	 * fullscreen flags set by hideSystemUI.
	 */
	void ShowNavigationBar(){
		Logger.d("--------ShowNavigationBar---------");
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the Unity player react to the configuration change, then puts the system bars back.
		if (unityPlayer != null)
			unityPlayer.configurationChanged(newConfig);
		
		ShowNavigationBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		atlasGameSDKApi.onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// One try block wraps all five steps, so an exception in any one of them skips the steps
		// after it and is ignored without logging.
		try
		{
			unregisterReceiver(batteryReceiver);
			unregisterReceiver(wifiReceiver);
			
			Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
			
			wakeLock.release();
			
			atlasGameSDKApi.onPause(this);
			
		}
		catch(Exception e){
			
		}
		// Push handling sits outside the try, so it is paused even when a step above failed.
		if (mGCMManager != null) {
			mGCMManager.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mirrors onPause: receivers, the signal listener, the wake lock and the SDK are resumed
		// in the same order, and any failure ends the block silently.
		try
		{
			RegistBattery();
			RegisterWifi();
			
			Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			
			// Acquired with no timeout; it is held until onPause releases it.
			wakeLock.acquire();
			
			atlasGameSDKApi.onResume(this);
			
		}
		catch(Exception e){
			
		}
		if (mGCMManager != null) {
			mGCMManager.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		atlasGameSDKApi.onStop(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		atlasGameSDKApi.onDestroy(this);
	}
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data){
		 super.onActivityResult(requestCode, resultCode, data);
		 atlasGameSDKApi.onActivityResult(this, requestCode, resultCode, data);
	 }
	 @Override
	 protected void onNewIntent(Intent intent){
		 super.onNewIntent(intent);
	 }

	/**
	 * Battery change broadcasts are sticky, so registration also delivers the last battery state
	 * to the receiver.
	 */
	void RegistBattery() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, intentFilter);
	}
	
	void RegisterWifi(){
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(wifiReceiver, intentFilter);
	}

	GsmSignalStrListener MyListener;
	TelephonyManager Tel;
	
	/**
	 * Creates the SDK client for its UJOY platform and starts initialization; the init result
	 * arrives later through the callback.
	 */
	void InitSDK(){
		atlasGameSDKApi = new AtlasGameSDKApi(AtlasGameSDKApi.PLATFORM.UJOY);
		// sqSDKInit is called once, with a callback; the callback fills the m_ fields used in the
		// login messages.
		atlasGameSDKApi.sqSDKInit(this, new SDKCallback() {
			@Override
			public void onResult(int code, Map<String, String> result) {
				// gid and device come from the init result, while the Pid and PtCode values are
				// fixed; until this callback runs, all four m_ fields are null and the login
				// messages would contain "null" in their places.
				m_Gid = result.get("gid");
				m_Pid = "810011";
				m_PtCode = "ujoy_yf";
				m_Device = result.get("device");
				// The language is set to US only after init has reported back.
				atlasGameSDKApi.sqSDKSetLocalLanguage(UnityTestActivity.this, AtlasGameSDK.SDKLocale.US);
			}});
		 // Passes the activity's onCreate on to the SDK, matching the other lifecycle methods that
		 // forward to it.
		 atlasGameSDKApi.onCreate(this);
	}

	void ListenerBackToGameLogin() {
	}

	void SDKInit() {
		InitSDK();
		ListenerBackToGameLogin();
	}

	/**
	 * The auto-login is started on the UI thread; only a success code goes on to loginSuccess, and
	 * every other result is dropped.
	 */
	void SDKLogin() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				atlasGameSDKApi.sqSDKAutoLogin(UnityTestActivity.this, new SDKCallback(){
					@Override
					public void onResult(int code, Map<String, String> result) {
						// 1 means the login succeeded
						if (code == StatusCode.SUCCESS) {
							loginSuccess(result);
						}
					}});
				
			}
			
		});
		
	}

	/**
	 * Joins ten fields with "____" in a fixed order: user type, userId, sign, timeStamp, dev,
	 * gameCode, channelId, then m_Pid, m_Gid and m_PtCode. For example, a missing "dev" key puts
	 * "null" in the fifth place, so the field count always stays ten.
	 */
	private void loginSuccess(Map<String, String> result){
		UserType userType = UserType.toUserType(result.get("userType"));
		String pId = result.get("userId");
		String sign = result.get("sign");
		String timestamp = result.get("timeStamp");
		String dev = result.get("dev");
		String gameCode =result.get("gameCode");
		String channelId = result.get("channelId");
		String message = userType+"____"+pId+"____"+sign+"____"+timestamp+
				"____"+dev+"____"+gameCode+"____"+channelId+"____"+m_Pid+"____"+m_Gid+"____"+m_PtCode;
		PluginCallback.Sendunity3dHwLoginData(message);
	}

	/**
	 * When a user is logged in, the login view is shown only after a successful logout; otherwise
	 * it is shown at once, and either way only a successful login reaches ChangeAccoundSuccess.
	 */
	void ChangeAccound() {
		if (atlasGameSDKApi.sqSDKhasLogin()) {
			atlasGameSDKApi.sqSDKLogout(this, new SDKCallback(){
				@Override
				public void onResult(int code, Map<String, String> result) {
					if (code == StatusCode.SUCCESS) {
						atlasGameSDKApi.sqSDKPresentLoginView(UnityTestActivity.this, new SDKCallback() {
							@Override
							public void onResult(int code, Map<String, String> result) {
								if (code == StatusCode.SUCCESS) {
									ChangeAccoundSuccess(result);
								}
							}});
					}
				}});
			
		} else {
			atlasGameSDKApi.sqSDKPresentLoginView(this, new SDKCallback() {
				@Override
				public void onResult(int code, Map<String, String> result) {
					if (code == StatusCode.SUCCESS) {
						ChangeAccoundSuccess(result);
					}
				}});
			
		}
	}

	/**
	 * Builds the same ten-field string as loginSuccess but sends it through the account-change
	 * channel.
	 */
	private void ChangeAccoundSuccess(Map<String, String> result){
		UserType userType = UserType.toUserType(result.get("userType"));
		String pId = result.get("userId");
		String sign = result.get("sign");
		String timestamp = result.get("timeStamp");
		String dev = result.get("dev");
		String gameCode =result.get("gameCode");
		String channelId = result.get("channelId");
		String message = userType+"____"+pId+"____"+sign+"____"+timestamp+
				"____"+dev+"____"+gameCode+"____"+channelId+"____"+m_Pid+"____"+m_Gid+"____"+m_PtCode;
		PluginCallback.Sendunity3dHwChangeAccount(message);
	}
	
	String m_Pid;
	String m_Gid;
	String m_PtCode;
	String m_Device;

	/**
	 * Only the role, server id, product name, order number, pId and price reach the purchase call,
	 * and price is sent as a decimal string, so 600 becomes "600".
	 */
	void charge(String pPtOrderNo,String pProductName,String moneyName,String pServerId,String pServerName,String pId,String pRoleId,String pRoleName,int price,int pPrice,int rate){
		atlasGameSDKApi.sqSDKInAppPurchase(this, pRoleId, pRoleName, price + "", pServerId, pProductName, pPtOrderNo, pId, 
				new SDKCallback() {
					@Override
					public void onResult(int code, Map<String, String> result) {
						// anything but success shows the SDK's message
						if (code != 1) {
							// The SDK's own message text is both logged and shown in a long toast.
							String msg = result.get("msg");
							Logger.d(msg);
							Toast.makeText(UnityTestActivity.this, msg, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Opens the SDK user center; the show and dismiss callbacks are left empty.
	 */
	void UserProfile() {
		atlasGameSDKApi.sqSDKPresentUserCenterView(this, new ShowViewCallback() {
			@Override
			public void onViewShow() {}
			@Override
			public void onViewDismiss() {}});
	}

	void FacebookSocialCenter(String pServerId,String pRoleId,String pRoleName){
		atlasGameSDKApi.sqSDKPresentFacebookSocialCenter(this,pServerId,pRoleId,pRoleName);
	}

	/**
	 * The share result is received but not passed back to Unity.
	 */
	void FacebookShare(String id,String pServerId,String pRoleId,String pRoleName,String path){
		atlasGameSDKApi.sqSDKFacebookShare(this,id,pServerId,pRoleId,pRoleName,path, new SDKCallback() {
			@Override
			public void onResult(int code, Map<String, String> result) {
			}
		});
	}

	void SDKPresentOnlineChatView() {
		atlasGameSDKApi.sqSDKPresentOnlineChatView(this);
	}

	void SDKSetLocalLanguage(int code){
		atlasGameSDKApi.sqSDKSetLocalLanguage(this,code);
	}

	void CreatRoleInfo(String pServerID, String pServerName, String pRoleId,
					   String pRoleName, String pRoleLevel, String balance,
					   String pPartyName, String pVipName, String pRoleCTime,String pRoleLevelMTime) {
	}

	/**
	 * Of the ten role fields, only the server id is sent to the SDK.
	 */
	void submitRoleInfo(String pServerID, String pServerName, String pRoleId,
						String pRoleName, String pRoleLevel, String balance,
						String pPartyName, String pVipName, String pRoleCTime,String pRoleLevelMTime) {
		atlasGameSDKApi.sqSDKReportServerCode(this,pServerID);
	}
	void upgradeRoleInfo (String pServerID, String pServerName,String pRoleId,String pRoleName,String pRoleLevel,String balance,String pPartyName,String pVipName,String pRoleCTime,String pRoleLevelMTime){
	}

	void SdkLogout() {
		atlasGameSDKApi.sqSDKLogout(this, new SDKCallback() {
			@Override
			public void onResult(int code, Map<String, String> result) {
				Logger.d("SdkLogout code=" + code);
			}
		});
	}

	/**
	 * Handles requests from the Unity plugin on the looper of the thread that creates it, which is
	 * the UI thread in onCreate.
	 */
	@SuppressLint("HandlerLeak")
	public class SdkHandler extends Handler {
		public SdkHandler() {
			getMainLooper();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases that read msg.obj split its string on "____" and pick fields by position. A
			// missing field or a null obj throws inside the try and is only logged.
			switch (msg.what) {
			case UnityPlugin.SDK_37_LOGIN:
				SDKLogin();
				break;
			case UnityPlugin.SDK_37_LOGOUT:
				SdkLogout();
				break;
			case UnityPlugin.SDK_37_CHANGEACCOUND:
				ChangeAccound();
				break;
			case UnityPlugin.SDK_37_UserProfile:
				UserProfile();
				break;
			case UnityPlugin.SDK_Facebook_Share:
				try {
					Logger.d("SDK_Facebook_Share:"+msg.obj.toString());
					// Five fields are expected: id, server, role id, role name and image path.
					// Because split drops trailing empty strings, "a____b____c____d____" gives
					// four elements, so ppt[4] throws and the share is skipped.
					String[] ppt = msg.obj.toString().split("____");
					String pId = ppt[0]; //pId
					String pServerId = ppt[1];//pServerId
					String pRoleId = ppt[2];//pRoleId
					String pRoleName = ppt[3];//pRoleName
					String imagePath = ppt[4];
					FacebookShare(pId,pServerId,pRoleId,pRoleName,imagePath);
				} catch (Exception e) {
					Logger.d("facebook:"+"分享失败"+ e.toString());
				}
				break;
			case UnityPlugin.SDK_Facebook_SocailCenter:
				try {
					Logger.d("SDK_Facebook_SocailCenter:"+msg.obj.toString());
					String[] ppt = msg.obj.toString().split("____");
					String pServerId = ppt[0];
					String pRoleId = ppt[1];
					String pRoleName = ppt[2];
					FacebookSocialCenter(pServerId,pRoleId,pRoleName);
				} catch (Exception e) {
					Logger.d("facebook:"+"facebook用户中心失败" + e.toString());
				}
				break;
			case UnityPlugin.SDK_OnlineChat:
				try{
					SDKPresentOnlineChatView();
				}catch(Exception e){
					Logger.d("XXXXXSDK_OnlineChat");
				}
				break;
			case UnityPlugin.SDK_Set_Local_Language:
				try{
					// The language code must be a plain integer string such as "2"; anything else
					// throws NumberFormatException, which is ignored.
					int code = Integer.parseInt(msg.obj.toString());
					SDKSetLocalLanguage(code);
				}catch(Exception e){

				}
				break;
			case UnityPlugin.SDK_37_CREATEROLE:
				try {
					// Expects ten fields in the order of the CreatRoleInfo parameters; fewer than
					// ten throws ArrayIndexOutOfBoundsException and only the log line is written.
					String[] ppt = msg.obj.toString().split("____");
					String pServerID = ppt[0];
					String pServerName = ppt[1];
					String pRoleId = ppt[2];
					String pRoleName = ppt[3];
					String pRoleLevel = ppt[4];
					String balance = ppt[5];
					String pPartyName = ppt[6];
					String pVipName = ppt[7];
					String pRoleCTime = ppt[8];
					String pRoleLevelMTime = ppt[9];
					CreatRoleInfo(pServerID, pServerName, pRoleId,
							pRoleName, pRoleLevel, balance, pPartyName,
							pVipName, pRoleCTime,pRoleLevelMTime);
				} catch (Exception e) {
					Logger.d("SDK_37_CREATEROLE 失败:" + msg.obj.toString());
				}
				break;
			case UnityPlugin.SDK_37_SUBMITDATA:
				try {
					// Uses the same ten-field layout as role creation; the parsed values go to
					// submitRoleInfo.
					String[] ppt = msg.obj.toString().split("____");
					String pServerID = ppt[0];
					String pServerName = ppt[1];
					String pRoleId = ppt[2];
					String pRoleName = ppt[3];
					String pRoleLevel = ppt[4];
					String balance = ppt[5];
					String pPartyName = ppt[6];
					String pVipName = ppt[7];
					String pRoleCTime = ppt[8];
					String pRoleLevelMTime = ppt[9];
					submitRoleInfo(pServerID, pServerName, pRoleId,
							pRoleName, pRoleLevel, balance, pPartyName,
							pVipName, pRoleCTime,pRoleLevelMTime);
				} catch (Exception e) {
					Logger.d("SDK_37_SUBMITDATA 失败:" + msg.obj.toString());
				}
				break;
			case UnityPlugin.SDK_37_UPGRADEROLEINFO:
				try {
					// Uses the same ten-field layout again, passed to upgradeRoleInfo.
					String[] ppt = msg.obj.toString().split("____");
					String pServerID = ppt[0];
					String pServerName = ppt[1];
					String pRoleId = ppt[2];
					String pRoleName = ppt[3];
					String pRoleLevel = ppt[4];
					String balance = ppt[5];
					String pPartyName = ppt[6];
					String pVipName = ppt[7];
					String pRoleCTime = ppt[8];
					String pRoleLevelMTime = ppt[9];
					upgradeRoleInfo(pServerID, pServerName, pRoleId,
							pRoleName, pRoleLevel, balance, pPartyName,
							pVipName, pRoleCTime,pRoleLevelMTime);
				} catch (Exception e) {
					Logger.d("SDK_37_UPGRADEROLEINFO 失败:" + msg.obj.toString());
				}
				break;
			case UnityPlugin.SDK_37_Charge:

				try {
					Logger.d("SDK_37_Charge:"+msg.obj.toString());
					// Expects eleven fields, and the last three must parse as integers; for
					// example "…____600____600____1" gives price 600, pPrice 600 and rate 1, while
					// a non-numeric price throws and the purchase never starts.
					String[] ppt = msg.obj.toString().split("____");
					String pPtOrderNo = ppt[0];
					String pProductName = ppt[1];
					String moneyName = ppt[2];
					String pServerId = ppt[3];
					String pServerName = ppt[4];
					String pId = ppt[5];
					String pRoleId = ppt[6];
					String pRoleName = ppt[7];
					int price = Integer.parseInt(ppt[8]);
					int pPrice = Integer.parseInt(ppt[9]);
					int rate = Integer.parseInt(ppt[10]);
					charge(pPtOrderNo,pProductName,moneyName,pServerId,pServerName,pId,pRoleId,pRoleName,price,pPrice,rate);
				} catch (Exception e) {
					Logger.d("SDK_37_Charge 失败:" + msg.obj.toString());
				}
				break;
			case UnityPlugin.Init_Push:
				InitPush();
				break;
			case UnityPlugin.SDK_37SendEvent:
				try {
					// Sends an AppsFlyer level-achieved event whose af_level value is msg.obj as
					// given, with no parsing.
					Map<String, Object> eventValues = new HashMap<String, Object>();
					eventValues.put("af_level", msg.obj);
					AppsFlyerLib.getInstance().trackEvent(UnityTestActivity.this, "af_level_achieved", eventValues);
				} catch (Exception e) {

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * True once onCreate has stored a non-null Unity player; the same check picks test mode in
	 * onCreate.
	 */
	public static boolean IsRunInUnity() {
		return unityPlayer != null;
	}
}
