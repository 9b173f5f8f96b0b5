/*
 * Acts as the game-facing entry point of the SDK: each public method logs its call and hands the
 * work to SDK singletons and static helpers for configuration, login, billing, ads, Facebook
 * sharing and web views. Many flows first store the caller's SDKCallback in SDKCallbackInstance
 * under a type such as LOGIN, PURCHASE, SHARE or USERCENTER, which is where any later result must
 * come back from. UserInformation supplies the login status, user type, bind flag and publish
 * platform that gate purchases and most views. sqSDKInit sets up URLs, configuration, ads,
 * Facebook and resupply, and the host activity forwards its lifecycle calls and activity results
 * to the matching methods here.
 */
package com.mimetra.ujoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;

import com.qualevel.gamesdk.AtlasBaseApi;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.SDKCallbackInstance;
import com.qualevel.gamesdk.callback.ShowViewCallback;
import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.constant.StatusCode;
import com.qualevel.gamesdk.data.IntentType;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.data.UserType;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.BussinessCallsUtils;
import com.qualevel.gamesdk.function.ad.ADPlugin;
import com.qualevel.gamesdk.function.billing.GooglePlayV3Activity;
import com.qualevel.gamesdk.function.billing.PurchaseManager;
import com.qualevel.gamesdk.function.billing.PurchaseManager.BindCallback;
import com.qualevel.gamesdk.function.billing.resupply.manager.ResupplyManager;
import com.qualevel.gamesdk.function.facebook.FacebookShareImpl;
import com.qualevel.gamesdk.function.facebook.FacebookWrapper;
import com.qualevel.gamesdk.function.facebook.view.FacebookSocialActivity;
import com.qualevel.gamesdk.function.login.LoginManager;
import com.qualevel.gamesdk.function.login.ResultCallback;
import com.qualevel.gamesdk.function.login.SDKLoginActivity;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.mimetra.controller.IntentRequest;
import com.mimetra.ujoy.view.ThirdPaymentDialog;
import com.mimetra.ujoy.view.UpdateDialog;
import com.mimetra.ujoy.view.WelcomeToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance fields; all state lives in the SDK singletons and preferences it calls, so
 * separate instances of this class act on the same shared state.
 */
public class UjoyGameApi implements AtlasBaseApi{

	/**
	 * Log tag for every log line in this class, equal to the simple class name "UjoyGameApi".
	 */
	public static final String TAG = UjoyGameApi.class.getSimpleName();
	
	public UjoyGameApi() {
	}

	/**
	 * Short form that passes a null callback on to the full initialiser.
	 */
	public void sqSDKInit(Activity activity) {
		sqSDKInit(activity,null);
	}
	
	/**
	 * Steps run in a fixed order: base URLs from the activity first, then AtlasGameSDK
	 * configuration, then ads, Facebook and Google Play resupply. The empty string and false given
	 * to initialSDKConfiguration are the same for every caller, and callback may be null when the
	 * one-argument form is used.
	 */
	public void sqSDKInit(final Activity activity, SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKInit");
		//初始化url配置
		Constant.initBasicURL(activity);
		AtlasGameSDK.initialSDKConfiguration(activity, "", callback, false);
		//激活广告
		ADPlugin.initAdSdk();
		//facebook init
		FacebookWrapper.getInstance().initFacebookSDK(activity);
		//GooglePlay信用卡重发初始化
		ResupplyManager.getInstance().init(activity);	
	}

	public void sqSDKSetLocalLanguage(Activity activity, int iso) {
		LogHelper.i(TAG, "sqSDKSetLocalLanguage iso = "+iso);
		//缓存设置本地语言
		ApplicationPrefUtils.setSDKLocale(activity, iso);
		//配置SDK本地语言
		AtlasGameSDK.configSDKLocale(activity,iso);
	}

	/**
	 * Registers callback as the LOGIN callback, then asks LoginManager for an automatic login with
	 * the trailing flag set to true. On success a welcome toast is shown and the caller gets
	 * StatusCode.SUCCESS with the returned params, in place of the status code LoginManager
	 * reported. On error the caller gets LoginManager's status code and a map that holds "msg"
	 * only when the message is non-empty, so an empty map means no message was given.
	 */
	public void sqSDKAutoLogin(final Activity activity, final SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKAutoLogin");
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
		LoginManager.autoLogin(activity, new ResultCallback(){
			@Override
			public void onSuccess(int statusCode, Map<String, String> params) {
				LogHelper.i(TAG, "sqSDKAutoLogin success!");
				WelcomeToast welcomeToast = new WelcomeToast(activity);
				welcomeToast.show();
				callback.onResult(StatusCode.SUCCESS, params);
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				LogHelper.i(TAG, "sqSDKAutoLogin error! msg="+errorMsg);
				Map<String, String> map = new HashMap<String,String>();
				if(!StringVerifyUtil.isEmpty(errorMsg)){
					map.put("msg", errorMsg);
				}
				callback.onResult(statusCode, map);
			}
			
		},true);
	}

	/**
	 * Guest login: registers the LOGIN callback, then runs the shared login helper with the
	 * anonymous user type.
	 */
	public void sqSDKGuestLogin(final Activity activity, final SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKGuestLogin");
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
		login(activity, UserType.ANYNOMOUS_TYPE,callback);
	}

	/**
	 * Facebook login: registers the LOGIN callback, then runs the shared login helper with the
	 * Facebook user type.
	 */
	public void sqSDKFacebookLogin(final Activity activity, final SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKFacebookLogin");
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
		login(activity, UserType.FACEBOOK_TYPE,callback);
	}

	/**
	 * Only registers the LOGIN callback and opens the login screen; since nothing is passed to
	 * presentLoginView, any result has to reach the game through the registered callback.
	 */
	public void sqSDKPresentLoginView(final Activity activity, final SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKPresentLoginView");
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
		LoginManager.presentLoginView(activity);
	}

	/**
	 * No callback is registered here. Success passes LoginManager's own status code through
	 * unchanged, and errors are wrapped in a map with an optional "msg" entry, built the same way
	 * as in sqSDKAutoLogin.
	 */
	public void sqSDKLogout(final Context context, final SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKLogout");
		LoginManager.logout(context, new ResultCallback() {
			@Override
			public void onSuccess(int statusCode, Map<String, String> params) {
				LogHelper.i(TAG, "sqSDKLogout success!");
				callback.onResult(statusCode, params);
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				LogHelper.i(TAG, "sqSDKLogout error! msg="+errorMsg);
				Map<String, String> map = new HashMap<String,String>();
				if(!StringVerifyUtil.isEmpty(errorMsg)){
					map.put("msg", errorMsg);
				}
				callback.onResult(statusCode, map);
			}
		});
	}

	public boolean sqSDKhasLogin() {
		LogHelper.i(TAG, "sqSDKhasLogin");
		return LoginManager.hasLogin();
	}
    
	/**
	 * Shared by guest and Facebook login, passing empty strings for the two credential arguments.
	 * On success it shows the welcome toast and reports SUCCESS with the params; on error the user
	 * sees LoginManager's message as a toast.
	 */
	private void login(final Activity activity, final UserType type,final SDKCallback callback) {	
		LoginManager.login(activity, type,"", "", new ResultCallback() {
			@Override
			public void onSuccess(int statusCode, Map<String, String> params) {
				LogHelper.i(TAG, "login success! type = "+type.name());
				//显示欢迎信息
				WelcomeToast welcomeToast = new WelcomeToast(activity);
				welcomeToast.show();
				callback.onResult(StatusCode.SUCCESS, params);
				// The instanceof test already excludes null. finish() runs after onResult, so the
				// game is told of the login while the SDK login screen is still open, and only
				// that screen type is closed.
				if(activity !=null && activity instanceof SDKLoginActivity){
					activity.finish();
				}
			}

			@Override
			public void onError(int statusCode, String errorMsg) {
				LogHelper.w(TAG, "login error! type = "+type.name()+"statusCode = "+statusCode+" errorMsg="+errorMsg);
				//弹出登录错误信息
				CommonUtils.showToast(activity, errorMsg);
			}
		});
	}
	
	/**
	 * Purchase flow in three stages. A user who is not logged in gets only a localized toast.
	 * Otherwise the PURCHASE callback is registered and the order details are committed to the
	 * "UpgradeAppBillingCache" preferences, with cpOrderId stored under "outOrderId". An unbound
	 * guest account then goes through the bind check; any other account gets a Bundle routed
	 * either to the payment choice dialog or straight to the Google Play billing activity.
	 */
	public void sqSDKInAppPurchase(final Activity activity, final String roleId, final String roleName, final String roleLevel, final String serverId, final String productId, final String cpOrderId,
			final String remark, final SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKInAppPurchase roleId="+roleId+" roleName="+roleName+" roleLevel="+roleLevel+" serverId="
				+serverId+" productId="+productId+" cpOrderId="+cpOrderId+" remark="+remark);
		//支付步骤1.判断是否登录，如果未登录，提示未登录
		if (!UserInformation.getInstance().getLoginStatus()) {

			LogHelper.w(TAG, "sqSDKInAppPurchase error msg = not login!");
			String notifyStr = activity.getResources().getText(ResourceUtils.getStringId(activity, "toast_login_info")).toString();
			CommonUtils.showToast(activity, notifyStr);
		} else {
			SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, callback);
			// The same editor is reused below to add the upgradeBill flag, so the order fields and
			// that flag share one preferences file.
			SharedPreferences share = ApplicationPrefUtils.getSharedPreferences(activity,"UpgradeAppBillingCache");
			Editor edit = share.edit();
			edit.putString("productId", productId);
			edit.putString("serverId", serverId);
			edit.putString("roleId", roleId);
			edit.putString("roleName", roleName);
			edit.putString("roleLevel", roleLevel);
			edit.putString("outOrderId",cpOrderId);
			edit.putString("remark",remark);
			edit.commit();
			// Asks for third-party payment settings with the role and product details only;
			// cpOrderId and remark are not passed to it.
			PurchaseManager.getThirdPayment(activity, roleId, roleName, roleLevel, serverId, productId);
			//步骤2.匿名转正检测
			if (UserInformation.getInstance().getUserType() ==  UserType.ANYNOMOUS_TYPE
					&&!UserInformation.getInstance().isBind()) {
				LogHelper.i(TAG, "sqSDKInAppPurchase userType:"+UserInformation.getInstance().getUserType()+" isBind:"+UserInformation.getInstance().isBind());
				//设置匿名转正支付检测缓存
				edit.putBoolean("upgradeBill", true);
				edit.commit();
				// A statuCode of 1 retries the whole purchase with the same arguments, which
				// re-reads the login, user type and bind flag. Any other code is passed to the
				// caller with its params. unBinded opens the upgrade dialog instead, and no result
				// is sent from this call.
				PurchaseManager.getUserBindStatus(activity, new BindCallback() {
					@Override
					public void onBinded(int statuCode, Map<String, String> params) {
						if(statuCode == 1){
							LogHelper.i(TAG, "sqSDKInAppPurchase bind success!");
							sqSDKInAppPurchase(activity, roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark, callback);
						} else {
							LogHelper.i(TAG, "sqSDKInAppPurchase bind failed!");
							callback.onResult(statuCode, params);
						}
					}
					@Override
					public void unBinded() {
						LogHelper.i(TAG, "sqSDKInAppPurchase unBinded!");
						//跳转匿名转正界面
						UpdateDialog updateDialog = new UpdateDialog(activity);
						updateDialog.show();
					}
				});
			} else {
				// Unlike the preferences cache, the order id goes in under "cpOrderId" here; the
				// bundle becomes the extras of ThirdPaymentDialog or GooglePlayV3Activity.
				Bundle bundle = new Bundle();
				bundle.putString("productId", productId);
				bundle.putString("serverId", serverId);
				bundle.putString("roleId", roleId);
				bundle.putString("roleName", roleName);
				bundle.putString("roleLevel", roleLevel);
				bundle.putString("cpOrderId",cpOrderId);
				bundle.putString("remark",remark);
				//步骤3.计费路由
				String publishPlatform =UserInformation.getInstance().getPublishPlatform();
				// Any platform value other than exactly "googlePlay" (case-sensitive, null
				// included) opens the payment choice dialog.
				if(!"googlePlay".equals(publishPlatform)){
					LogHelper.i(TAG, "sqSDKInAppPurchase googlePlay:"+publishPlatform);
					showChooseRechargeModeDialog(activity,bundle);
				} else {
					// Defaults to false when the key was never written, which sends Google Play
					// builds directly to Google billing; only a stored true shows the choice
					// dialog instead.
					boolean currentStatus = share.getBoolean("thirdPartPaymentStatus", false);
					if(!"wifi".equalsIgnoreCase(NetUtil.getNetWorkType(activity))){
					}
					LogHelper.i(TAG, "sqSDKInAppPurchase googlePlay currentStatus:"+currentStatus+"isFastMobileNetwork="+NetUtil.isFastMobileNetwork(activity)+"currentNetworkType:"+NetUtil.getNetWorkType(activity));
					if(!currentStatus ){
						Intent intent = new Intent(activity,GooglePlayV3Activity.class);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else {
						showChooseRechargeModeDialog(activity,bundle);
					}
				}
			}
		}
	}
	
    /**
     * The callback is both registered under GET_SKUDETAIL and passed to requestGoogleSkuDetail
     * directly.
     */
    public void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> skuList,final SDKCallback callback) {
    	LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail");
    	SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.GET_SKUDETAIL, callback);
		PurchaseManager.requestGoogleSkuDetail(activity, skuList, callback);
    }

    /**
     * Static helper used by both routing branches of the purchase flow; it shows
     * ThirdPaymentDialog with the order Bundle.
     */
    private static void showChooseRechargeModeDialog(Activity activity,Bundle bundle) {
    	LogHelper.i(TAG, "showChooseRechargeModeDialog");
    	ThirdPaymentDialog thirdPaymentDialog = new ThirdPaymentDialog(activity, bundle);
    	thirdPaymentDialog.show();
    }

	/**
	 * Meant for the host's onCreate: device info is collected first, then the intent that launched
	 * the activity is handed to a new IntentRequest, and the ad plugin is told last.
	 */
	public void onCreate(Activity activity) {
		LogHelper.i(TAG, " onCreate");
		//初始化设备信息
		UserInformation.getInstance().initCellPhoneInfo(activity);
		//初始化IntentRequest
		IntentRequest intentRequest = new IntentRequest(activity);
		intentRequest.handleInboundIntent(activity.getIntent());
		//广告oncreate
		ADPlugin.onCreate(activity);
	}

	/**
	 * Each lifecycle method from here through onDestroy forwards the same activity to the matching
	 * ADPlugin call; onRestart only logs.
	 */
	public void onStart(Activity activity) {
		LogHelper.i(TAG, " onStart");
		//广告onstart
		ADPlugin.onStart(activity);
	}

	public void onResume(Activity activity) {
		LogHelper.i(TAG, " onResume");
		//广告onresume
		ADPlugin.onResume(activity);
	}

	public void onPause(Activity activity) {
		LogHelper.i(TAG, " onPause");
		//广告onpause
		ADPlugin.onPause(activity);
	}

	public void onStop(Activity activity) {
		LogHelper.i(TAG, " onStop");
		//广告onstop
		ADPlugin.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		LogHelper.i(TAG, "onDestroy");
		ADPlugin.onDestroy(activity);
	}

	public void onRestart(Activity activity) {
		LogHelper.i(TAG, " onRestart");
	}

	/**
	 * Only the Facebook wrapper receives activity results; the activity argument is not used.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		LogHelper.i(TAG, " onActivityResult");
		FacebookWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Synchronized on this instance, so calls through the same object start the upgrade page one
	 * at a time; a null activity is ignored.
	 */
	public synchronized void sqwSDKPresentUserUpgradeView(Activity activity) {
		LogHelper.i(TAG, "sqwSDKPresentUserUpgradeView");
		if(activity!=null){
			AtlasGameSDK.startWebViewActivity(activity,null,
					IntentType.UPGRADE_TYPE, WebViewUtil.WebType.UPDATE);
		}	
	}

	/**
	 * Uses the same login guard as the purchase flow. When logged in, the callback is registered
	 * under USERCENTER and told onViewShow before the account web page is started, so the game
	 * hears of the view before the activity launches.
	 */
	public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
		LogHelper.i(TAG, "sqSDKPresentUserCenterView");
		if (!UserInformation.getInstance().getLoginStatus()) {
			LogHelper.w(TAG, "sqSDKPresentUserCenterView error msg = not login!");
			String notifyStr = activity.getResources().getText(ResourceUtils.getStringId(activity, "toast_login_info")).toString();
			CommonUtils.showToast(activity, notifyStr);
		} else {
			SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.USERCENTER, callback);
			callback.onViewShow();
			AtlasGameSDK.startWebViewActivity(activity, null, IntentType.BROWERS_TYPE,
	     			WebViewUtil.WebType.ACCOUNT);
		}
	}

	/**
	 * Builds the chat URL from the stored server code through URLWrapperUtils and opens it with an
	 * ACTION_VIEW intent, so it is handled by whichever app takes that URI rather than an SDK web
	 * view. When the wrapper returns null, nothing opens and nothing is reported.
	 */
	public void sqSDKPresentOnlineChatView(Activity activity) {
		LogHelper.i(TAG, "sqSDKPresentOnlineChatView");
		if (!UserInformation.getInstance().getLoginStatus()) {
			LogHelper.w(TAG, "sqSDKPresentOnlineChatView error msg = not login!");
			String notifyStr = activity.getResources().getText(ResourceUtils.getStringId(activity, "toast_login_info")).toString();
			CommonUtils.showToast(activity, notifyStr);
		} else {
			String serverId = ApplicationPrefUtils.getServerCode(activity);
			Map<String, Object>params =new HashMap<String, Object>();
			params.put("serverId", serverId);
			String withSessionURL = WebViewUtil.URLWrapperUtils(activity, WebViewUtil.WebType.AUTOCHAT, params);
			if(withSessionURL !=null){
				Uri uri = Uri.parse(withSessionURL);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Works like the chat view but uses WebType.SUBMIT; the callback parameter is not used.
	 */
	public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
		LogHelper.i(TAG, "sqSDKPresentFAQView");
		if (!UserInformation.getInstance().getLoginStatus()) {
			LogHelper.w(TAG, "sqSDKPresentFAQView error msg = not login!");
			String notifyStr = activity.getResources().getText(ResourceUtils.getStringId(activity, "toast_login_info")).toString();
			CommonUtils.showToast(activity, notifyStr);
		} else {
			String serverId = ApplicationPrefUtils.getServerCode(activity);
			Map<String, Object>params =new HashMap<String, Object>();
			params.put("serverId", serverId);
			String withSessionURL = WebViewUtil.URLWrapperUtils(activity, WebViewUtil.WebType.SUBMIT, params);
			// the URL carries the session, so only its presence is logged
			LogHelper.e(TAG, "sqSDKPresentFAQView withSessionURL present = "+(withSessionURL != null));
			if(withSessionURL !=null){
				Uri uri = Uri.parse(withSessionURL);
				// Logs only the scheme part of the parsed URI, keeping the rest of the URL out of
				// the log.
				LogHelper.e(TAG, "sqSDKPresentFAQView uri scheme = "+uri.getScheme());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				activity.startActivity(intent);
			}
		}	
	}

	@Override
	public void sqSDKPresentNoticeView(Context context, ShowViewCallback callback) {
		LogHelper.i(TAG, "sqSDKPresentNoticeView");
	}
	
	@Override
	public void sqSDKReportfacebookShareCodeWithTitle(Activity activity,
			String title, String description, String imageURL, String shareURL,
			SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKReportfacebookShareCodeWithTitle title="+title+
				" description="+description+" imageURL="+imageURL+" shareURL="+shareURL);
	}

	@Override
	public void sqSDKFacebookBind(Activity activity, SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKFacebookBind");
	}
	
	/**
	 * Requires login. It packs the account, role, language, device model, OS version, advertising
	 * id and the configured product and Facebook app ids into extras for FacebookSocialActivity;
	 * "devicePlate" is always "android", and both config values are looked up by key on each call.
	 */
	public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId,
			String roleName) {
		LogHelper.i(TAG, "sqSDKPresentFacebookSocialCenter serverId="+serverId+
				" roleId="+roleId+" roleName="+roleName);
		if (!UserInformation.getInstance().getLoginStatus()) {
			LogHelper.w(TAG, "sqSDKPresentFacebookSocialCenter error msg = not login!");
			String notifyStr = activity.getResources().getText(
					ResourceUtils.getStringId(activity, "toast_login_info")).toString();
			CommonUtils.showToast(activity, notifyStr);
		} else {
			Bundle bd =new Bundle();
			bd.putString("loginAccount",UserInformation.getInstance().getLogin_account());
			bd.putString("roleId", roleId);
			bd.putString("roleName", roleName);
			bd.putString("language", UserInformation.getInstance().getAppLanguage());
			bd.putString("deviceModel", CommonUtils.getDeviceType());
			bd.putString("devicePlate", "android");
			bd.putString("osVersion", CommonUtils.getOSVersion());
			bd.putString("gpid", ApplicationPrefUtils.getGoogleAdveriseId(activity));
			bd.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
			bd.putString("serverId", serverId);
			bd.putString("appId", AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID"));
			Intent intent = new Intent(activity, FacebookSocialActivity.class);
			intent.putExtras(bd);
			activity.startActivity(intent);
		}
	}

	/**
	 * Requires login. The timestamp is in whole seconds: for example, 12345 ms divided by 1000
	 * gives "12". The SHARE callback is registered before FacebookShareImpl starts the image share
	 * with path; callback itself is not passed to the share object.
	 */
	public void sqSDKFacebookShare(Activity activity, String id, String serverId, String roleId, String roleName,
			String path, SDKCallback callback) {
		LogHelper.i(TAG, "sqSDKFacebookShare id="+id+" serverId="+serverId+
				" roleId="+roleId+" roleName="+roleName+" path="+path);
		if (!UserInformation.getInstance().getLoginStatus()) {
			LogHelper.w(TAG, "sqSDKFacebookShare error msg = not login!");
			String notifyStr = activity.getResources().getText(ResourceUtils.getStringId(activity, "toast_login_info")).toString();
			CommonUtils.showToast(activity, notifyStr);
		} else {
			String timestamp = String.valueOf(System.currentTimeMillis()/1000);
			Bundle bd =new Bundle();
			bd.putString("achievementId",id);
			bd.putString("serverId", serverId);
			bd.putString("roleId", roleId);
			bd.putString("roleName", roleName);
			bd.putString("language", UserInformation.getInstance().getAppLanguage());
			bd.putString("appId", AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID"));
			bd.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
			bd.putString("timestamp",timestamp);
			bd.putString("loginAccount", UserInformation.getInstance()
					.getLogin_account());
			SDKCallbackInstance.getInstance().setCallback(
					SDKCallbackInstance.SDKCallbackType.SHARE, callback);
			FacebookShareImpl shareImpl = new FacebookShareImpl(activity, bd,
					path);
			shareImpl.facebookShareWithImage();
		}
		
	}
	
	/**
	 * No login check or callback registration here: the callback goes straight to
	 * facebookSharePhoto on a FacebookShareImpl built with no arguments.
	 */
	public void sqSDKFacebookSharePhoto(Activity activity,String imagePath,
			final SDKCallback callback){
		LogHelper.i(TAG, "sqSDKFacebookSharePhoto imagePath = "+imagePath);
		FacebookShareImpl shareImpl = new FacebookShareImpl();
		shareImpl.facebookSharePhoto(activity, imagePath, callback);
	}

	/**
	 * Short form that sends an empty role id and role name.
	 */
	public void sqSDKReportServerCode(Activity activity, String serverCode) {
		LogHelper.i(TAG, "sqSDKReportServerCode serverCode="+serverCode);
		sqSDKReportServerCode(activity,serverCode,"","");
	}

	/**
	 * Reports the chosen server with the role details, then passes the activity to ResupplyManager
	 * for its in-game resupply dialog.
	 */
	public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
		LogHelper.i(TAG, "sqSDKReportServerCode serverCode="+serverCode+" roleId="+roleId+" roleName="+roleName);
		BussinessCallsUtils.getInstance().doSendSelectSever(activity, roleId, roleName, serverCode);
		ResupplyManager.getInstance().showReInGameResupplyDialog(activity);
	}

	public void sqSDKReportGoogleEvent(Context context, String eventName, String value) {
		LogHelper.i(TAG, "sqSDKReportGoogleEvent eventName="+eventName+" value="+value);
	}

	public void sqSDKReportFacebookEvent(Context context,String eventName, double value,
			String currency) {
		LogHelper.i(TAG, "sqSDKReportFacebookEvent eventName="+eventName+" value="+value);
	}
}
