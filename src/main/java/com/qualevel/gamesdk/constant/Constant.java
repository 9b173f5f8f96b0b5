/*
 * Holds fixed keys, file names, storage paths and relative endpoint names, plus mutable static URL
 * fields that start as null, "" or a default. initBasicURL reads the platform code through
 * AtlasGameSDK.reflectSDKConfigValue and fills the URL fields for the matching platform. It then
 * passes them through toServer, which can swap each URL's scheme and host for the "atlas.server"
 * system property. Code that reads the mutable URL fields depends on initBasicURL having run
 * first; before that, they hold their declared defaults.
 */
package com.qualevel.gamesdk.constant;

import android.app.Activity;
import android.os.Environment;

import com.qualevel.gamesdk.function.AtlasGameSDK;

/**
 * @category Constant 静态数据参数
 */
public class Constant {

public static final String REMEMBER_ACCOUNT = "remember_account";

	/* SDK 接入类型*/
	public static String SDK_PLATFORM = null; //platformCode
	/**
	 * Platform codes that initBasicURL compares with SDK_PLATFORM using equals, which is
	 * case-sensitive.
	 */
	public static final class SDKType {//已有平台类型 value
		public static final String GM99   = "gm99";
		public static final String UJOY   = "ujoy";
		public static final String SQGAMES   = "37games";
		public static final String GMTHAI = "gmthai";
	}
	/**
	 * Names of configuration entries. Of these, only PTCODE is read in this file, as the argument
	 * to AtlasGameSDK.reflectSDKConfigValue.
	 */
	public static final class SDKConfigKey {               //普通可传递平台
		public static final String LANGUAGE      = "LANGUAGE";		
		public static final String PTCODE        = "PTCODE";		 
		public static final String LOCATION      = "LOCATION";	 
		public static final String FACEBOOK_APP_ID = "FACEBOOK_APP_ID";
		public static final String GOOGLE_API_KEY = "GOOGLE_API_KEY";
		public static final String APPFLYER_KEY   = "APPFLYER_KEY";
		public static final String SECRETKEY        = "SECRETKEY";
		public static final String PASSPORTKEY        = "PASSPORTKEY";
		public static final String PRODUCTID        = "PRODUCTID";
		public static final String GAMECODE        = "GAMECODE";		
		public static final String INMOBI_APP_ID        = "INMOBI_APP_ID";		
		public static final String CHARTBOOST_APP_ID        = "CHARTBOOST_APP_ID";		
		public static final String CHARTBOOST_APP_SIGNATURE        = "CHARTBOOST_APP_SIGNATURE";	
		public static final String ADWORDS_APP_ID = "ADWORDS_APP_ID";
		public static final String ADWORDS_APP_INSTALL_LABEL    = "ADWORDS_APP_INSTALL_LABEL";		
		public static final String ADWORDS_APP_INSTALL_VALUE    = "ADWORDS_APP_INSTALL_VALUE";	
		public static final String ADWORDS_PURCHASE_LABEL       = "ADWORDS_PURCHASE_LABEL";
		public static final String GA_USER_ID 			   = "GA_USER_ID";
	}
	
	public static final String FRIEND_NAME_FILE = "friend_name.txt";
	
	/**
	 * 30*1000 evaluates to 30000 in int arithmetic and is then widened to long, which is well
	 * within range.
	 */
	public static final long DELAY_TIME = 30*1000;//30000
	/**
	 * Evaluated once, when the class is initialized, through the Android Environment call. Reading
	 * only compile-time constants such as the PHP_ names does not start that initialization, but
	 * touching this field or any mutable field does.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Static fields initialize in textual order, so SDCARD_PATH is already set here. For example,
	 * "/storage/emulated/0" gives "/storage/emulated/0/Android/data/ujoy", and USER_DATA_PATH adds
	 * "/UserData" to that.
	 */
	public static final String ROOT_PATH = SDCARD_PATH + "/Android/data/ujoy";
	public static final String USER_DATA_PATH = ROOT_PATH + "/UserData";
	
	/* 请求服务器url 或者path*/
	public static final String PHP_GAMESITE = "gameSite";
	/**
	 * Endpoint names carry no host and no leading slash, while the base URLs set in initBasicURL
	 * end in "/".
	 */
	public static final String PHP_INSTALLINFO = "installInfo";
	public static final String PHP_DIRECTLOGIN = "directLogin";
	public static final String PHP_LOGIN = "login";
	public static final String PHP_REGISTER = "register";
	public static final String PHP_FACEBOOK = "facebook";
	public static final String PHP_FORGETPWD = "forgetPwd";
	public static final String PHP_ADDSERVER = "addServer";
	public static final String PHP_BIND = "bind";
	public static final String PHP_MOBILE = "mobile";
	public static final String PHP_ISMOBILEOPEN = "ismobileopen";
	public static final String PHP_ISMOBILEOPEN2 = "ismobileopen2";
	public static final String PHP_CHECK_BIND = "check_bind";
	public static final String PHP_UPDATE_URL = "index/bind";
	public static final String PHP_ACCOUNT_URL = "index/account";
	public static final String PHP_DIRLOGIN_URL = "login/dirLogin";
	public static final String PHP_FINDPWD_URL = "index/forgetPwd";
	/**
	 * A final, complete URL that initBasicURL never touches, so the "atlas.server" setting does
	 * not redirect it.
	 */
	public static final String UPLOAD_AD_PARAMS = "http://mtechboss.brand-three.example/index.php?c=gameParams-checkParams&a=receiveParams";
	
	/**
	 * These start as null and stay null for any platform whose branch in initBasicURL does not set
	 * them; GM99, for example, leaves all of them null. toServer hands a null back unchanged.
	 */
	public static String PHP_SERVER_URL = null;
	public static String PHP_STORE_URL = null;
	public static String PHP_CS_URL = null;
	public static String PHP_PASSPORT_URL = null;
	public static String PHP_MOBILE_URL = null;
	public static String CHECK_VERSION = null;
	public static String SETTINGS_FILE = null;
	public static String SERVICE_HOST = null;
	/**
	 * Only the GMTHAI branch sets SERVICE_URL and PRIVACY_URL. Otherwise they stay "", which
	 * toServer returns as is because it has no "://".
	 */
	public static String SERVICE_URL = "";
	public static String PRIVACY_URL = "";
	
	
	
	/**
	 * Ends with an open query parameter, "gameID=", so a game ID is appended directly after it.
	 */
	public static final String PHP_TIP_URL = "sdkApi/getGameNotice?gameID=";
	
	public static final String  EXTRA_MESSAGE="message";
	public static final String  DISPLAY_MESSAGE_ACTION ="com.google.android.gcm.demo.app.DISPLAY_MESSAGE";	
	
	public static final String PASSWORD = "password";
	public static final String USERNAME = "username";
	public static final String USERTYPE = "usertype";
	public static final String AUTOLOGINFLAG = "autologin";
	
	public static final String PHP_TERMS_HTML="terms.html";
	public static final String PHP_TERMS_URL="terms";
	public static final String PHP_PRIVACY_HTML="privacy.html";
	public static final String PHP_PRIVACY_URL="privacy";
	public static final String PHP_SUBMIT = "google_play/submit";
	public static final String PHP_CALLBACK = "google_play/callback";
	public static final String IS_FIRSTINSTALL = "first_install";//SDK内的首次登陆
	public static final String ORIGIN_FIRSTINSTALL = "origin_first_install";//游戏首次启动,所有
	public static final String INTENT_TYPE = "window_type"; 
	public static final String WEB_TYPE = "webview_type"; 

	public static final String AWARDLEVEL_ONE = "AwardlevelOne";
	public static final String AWARDLEVEL_TWO = "AwardlevelTwo";
	public static final String AWARDLEVEL_THREE = "AwardlevelThree";
	public static final String AWARDLEVEL_FOUR = "AwardlevelFour";
	public static final String AWARDLEVEL_FIVE = "AwardlevelFive";
	
	/**
	 * The REQUEST_ URLs start as "" and keep that value where a platform branch skips them. GMTHAI
	 * sets only the timestamp URL and the two in-game share URLs.
	 */
	public static String REQUEST_SERVER_TIMESTAMP_URL = "";
	public static String REQUEST_SERVER_SOCIALINITIAL_URL = "";
	public static String REQUEST_SERVER_SHARE_CONTENT_URL = "";
	public static String REQUEST_SERVER_LIKED_URL = "";

	public static String REQUEST_SERVER_INVITED_URL = "";
	public static String REQUEST_SERVER_AWARDLIST_URL = "";
	public static String REQUEST_SERVER_GET_GIFT_URL = "";
	public static String REQUEST_SERVER_GIFT_RECORD_URL = "";
	public static String REQUEST_SERVER_SHARE_URL = "";
	public static String REQUEST_INGAME_SHARE_CONTENT_URL = "";
	public static String REQUEST_INGAME_SHARE_REWARD_URL = "";
	/**
	 * Unlike the other request URLs, the chat URL and chat token hold values before initBasicURL
	 * runs. Platforms that don't assign them keep these defaults.
	 */
	public static String REQUEST_CHAT_URL = "http://mchatkf.brand-four.example/v2/";
	public static String REQUEST_CHAT_TOKEN = "/http/www.brand-four.example/kfchat";
	/**
	 * initBasicURL never assigns or rewrites this value.
	 */
	public static String NEW_FAQ = "#/wo/";
	
	
	/**
	 * initBasicURL:初始化SDK接入类型对应的地址，包括接口请求地址。
	 */
	public static void initBasicURL(Activity activity) {
		// A null result makes the equals call below throw NullPointerException, so a PTCODE value
		// must be available before this method runs.
		SDK_PLATFORM = AtlasGameSDK.reflectSDKConfigValue(SDKConfigKey.PTCODE);
		
		
		// At most one branch runs. A code that matches no branch leaves every field at its
		// declared or previously assigned value, and the toServer pass below still applies to
		// those values.
		if(SDK_PLATFORM.equals(SDKType.UJOY)){
		
			PHP_SERVER_URL = "https://abpassportsdk.brand-one.example/";
			PHP_STORE_URL = "https://store.brand-one.example/";
			PHP_CS_URL = "https://support.brand-one.example/";
			PHP_PASSPORT_URL = "https://passport.brand-one.example/";
			PHP_MOBILE_URL = "https://mobile.brand-one.example/";
			CHECK_VERSION = "https://abpassportsdk.brand-one.example/check_version";
			// UJOY and GMTHAI both use this same settings file name.
			SETTINGS_FILE = "ujoy_setting_file";

			REQUEST_SERVER_TIMESTAMP_URL = "https://fbapps.brand-one.example/common/time";
			REQUEST_SERVER_SOCIALINITIAL_URL = "https://fbapps.brand-one.example/social/basic";
			REQUEST_SERVER_SHARE_CONTENT_URL = "https://fbapps.brand-one.example/social/share_content";
			REQUEST_SERVER_LIKED_URL = "https://fbapps.brand-one.example/social/like";
			REQUEST_SERVER_INVITED_URL = "https://fbapps.brand-one.example/social/invite";
			REQUEST_SERVER_AWARDLIST_URL = "https://fbapps.brand-one.example/social/reward_list";
			REQUEST_SERVER_GET_GIFT_URL = "https://fbapps.brand-one.example/social/reward";
			REQUEST_SERVER_GIFT_RECORD_URL = "https://fbapps.brand-one.example/social/reward_record";
			REQUEST_SERVER_SHARE_URL = "https://fbapps.brand-one.example/social/share";
			REQUEST_INGAME_SHARE_CONTENT_URL = "https://fbapps.brand-one.example/ingame/get_share_content";
			REQUEST_INGAME_SHARE_REWARD_URL = "https://fbapps.brand-one.example/ingame/get_share_reward";
			REQUEST_CHAT_URL = "https://mchatkf.brand-one.example/v2/";
			REQUEST_CHAT_TOKEN = "/http/www.brand-one.example/kfchat";
			
		}else if(SDK_PLATFORM.equals(SDKType.GMTHAI)){	
	
			PHP_SERVER_URL = "https://thmabpassportsdk.brand-two.example/";
			PHP_STORE_URL = "https://thmstore.brand-two.example/";
			PHP_CS_URL = "https://thmsupport.brand-two.example/";
			PHP_PASSPORT_URL = "https://thmpassport.brand-two.example/";
			PHP_MOBILE_URL = "https://thmobile.brand-two.example/";
			// SERVICE_HOST is set only in this branch; for other platforms it stays null.
			SERVICE_HOST = "https://thservice.brand-two.example/";
			SETTINGS_FILE = "ujoy_setting_file";
			
			CHECK_VERSION = "https://thmabpassportsdk.brand-two.example/check_version";
			SERVICE_URL = "https://thmsupport.brand-two.example/apps/About/termsofuse?zone=th";
			PRIVACY_URL = "https://thmsupport.brand-two.example/apps/About/privacypolicy?zone=th";
			REQUEST_CHAT_URL = "http://mchatkf.brand-four.example/v2/";
			REQUEST_CHAT_TOKEN = "/http/th.brand-two.example/kfchat";

			REQUEST_SERVER_TIMESTAMP_URL = "https://thmfbapps.brand-two.example/common/time";
			REQUEST_INGAME_SHARE_CONTENT_URL = "https://thmfbapps.brand-two.example/ingame/get_share_content";
			REQUEST_INGAME_SHARE_REWARD_URL = "https://thmfbapps.brand-two.example/ingame/get_share_reward";
		}else if(SDK_PLATFORM.equals(SDKType.GM99)){
			
			// GM99 sets only the social and in-game share URLs, so the PHP_ base URLs and
			// CHECK_VERSION stay null. Its two in-game URLs use http, which toServer handles the
			// same way because they contain "://".
			REQUEST_SERVER_TIMESTAMP_URL = "https://fbapps.brand-three.example/common/time";
			REQUEST_SERVER_SOCIALINITIAL_URL = "https://fbapps.brand-three.example/social/basic";
			REQUEST_SERVER_SHARE_CONTENT_URL = "https://fbapps.brand-three.example/social/share_content";
			REQUEST_SERVER_LIKED_URL = "https://fbapps.brand-three.example/social/like";
			REQUEST_SERVER_INVITED_URL = "https://fbapps.brand-three.example/social/invite";
			REQUEST_SERVER_AWARDLIST_URL = "https://fbapps.brand-three.example/social/reward_list";
			REQUEST_SERVER_GET_GIFT_URL = "https://fbapps.brand-three.example/social/reward";
			REQUEST_SERVER_GIFT_RECORD_URL = "https://fbapps.brand-three.example/social/reward_record";
			REQUEST_SERVER_SHARE_URL = "https://fbapps.brand-three.example/social/share";
			REQUEST_INGAME_SHARE_CONTENT_URL = "http://mfbapps.brand-three.example/ingame/get_share_content";
			REQUEST_INGAME_SHARE_REWARD_URL = "http://mfbapps.brand-three.example/ingame/get_share_reward";
		}else if(SDK_PLATFORM.equals(SDKType.SQGAMES)){

			
		}
		// Runs after the platform branch, so the override applies whatever the platform. Running
		// initBasicURL twice with the same property gives the same result, because swapping the
		// host of an already rewritten URL for the same server changes nothing.
		PHP_SERVER_URL = toServer(PHP_SERVER_URL);
		PHP_STORE_URL = toServer(PHP_STORE_URL);
		PHP_CS_URL = toServer(PHP_CS_URL);
		PHP_PASSPORT_URL = toServer(PHP_PASSPORT_URL);
		PHP_MOBILE_URL = toServer(PHP_MOBILE_URL);
		CHECK_VERSION = toServer(CHECK_VERSION);
		SERVICE_HOST = toServer(SERVICE_HOST);
		SERVICE_URL = toServer(SERVICE_URL);
		PRIVACY_URL = toServer(PRIVACY_URL);
		REQUEST_SERVER_TIMESTAMP_URL = toServer(REQUEST_SERVER_TIMESTAMP_URL);
		REQUEST_SERVER_SOCIALINITIAL_URL = toServer(REQUEST_SERVER_SOCIALINITIAL_URL);
		REQUEST_SERVER_SHARE_CONTENT_URL = toServer(REQUEST_SERVER_SHARE_CONTENT_URL);
		REQUEST_SERVER_LIKED_URL = toServer(REQUEST_SERVER_LIKED_URL);
		REQUEST_SERVER_INVITED_URL = toServer(REQUEST_SERVER_INVITED_URL);
		REQUEST_SERVER_AWARDLIST_URL = toServer(REQUEST_SERVER_AWARDLIST_URL);
		REQUEST_SERVER_GET_GIFT_URL = toServer(REQUEST_SERVER_GET_GIFT_URL);
		REQUEST_SERVER_GIFT_RECORD_URL = toServer(REQUEST_SERVER_GIFT_RECORD_URL);
		REQUEST_SERVER_SHARE_URL = toServer(REQUEST_SERVER_SHARE_URL);
		REQUEST_INGAME_SHARE_CONTENT_URL = toServer(REQUEST_INGAME_SHARE_CONTENT_URL);
		REQUEST_INGAME_SHARE_REWARD_URL = toServer(REQUEST_INGAME_SHARE_REWARD_URL);
		// REQUEST_CHAT_TOKEN is not passed through here. It is a path with no "://", so toServer
		// would return it unchanged anyway.
		REQUEST_CHAT_URL = toServer(REQUEST_CHAT_URL);
	}

	/**
	 * The setting "atlas.server" (a Java system property such as http://127.0.0.1:8990) takes the
	 * place of the scheme and host of a server URL; unset, or for an empty URL, the URL stays.
	 */
	public static String toServer(String url) {
		// System.getProperty returns null when the property is unset.
		String server = System.getProperty("atlas.server");
		// Any of these cases returns the input unchanged: no server, a null URL, or a URL without
		// "://". The last case covers fields still holding "".
		if (server == null || server.isEmpty() || url == null || !url.contains("://")) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		// A negative index means the URL has only a scheme and host, so the result is the server
		// alone. The server is used exactly as given, so a trailing "/" on it would produce "//"
		// before the path.
		return server + (path < 0 ? "" : url.substring(path));
	}
	
}
