/*
 * Runs the SDK's login and registration requests against the game server. A lazily created
 * singleton reads the Facebook app id, secret key, game code and game id from SDK config once.
 * doLoginAction and doAutoLoginAction both funnel into loginAction, which checks the network and
 * dispatches by user type to a password, device-id or Facebook login. Each of these builds a
 * request bundle, signs it with an MD5 of field values joined with a timestamp and the secret key,
 * and sends it through DoRequestUtils. Results are reported through the supplied DataCallback.
 */
package com.qualevel.gamesdk.function.login;

import android.app.Activity;
import android.os.Bundle;

import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.DataBundle;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.RequestModel;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.data.UserType;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.facebook.FacebookWrapper;
import com.qualevel.gamesdk.net.DoRequestUtils;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.StringVerifyUtil;

import org.json.JSONObject;

/**
 * login and register interative
 * one-to-one interaction with server data ,netUtil.java will callback launch result
 */
public class LoginInteractiveProcess {
    //the unique instance
    private static  volatile LoginInteractiveProcess instance=null;

    public final String TAG = "LoginInteractiveProcess";

    /**
     * These are filled inside getInstance's lock before the instance is published; because
     * instance is volatile, any thread that sees the instance also sees these values.
     */
    private static String appId  = null; // FaceBook appid
    private static String secretKey  = null; // secretKey
    private static String gameCode = null; // game code
    private static String gameId = null; // game id

    private LoginInteractiveProcess(){
    }
    public static LoginInteractiveProcess getInstance(){
         // Double-checked locking: the unlocked check avoids locking after creation, and the
         // locked check keeps two racing threads from creating two instances.
         if(instance==null){
            synchronized(LoginInteractiveProcess.class){
                if(instance==null){
                	appId = AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID");
                    secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
                    gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
                    gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
                    instance=new LoginInteractiveProcess();
                    
                }
            }
        }
        return  instance;
    }


    /**
     * @param activity context
     * @param loginType login type
     * @param username account
     * @param passwd password
     * @param callback login callback
     */
    public void doLoginAction(final Activity activity, UserType loginType, String username, String passwd,
                                     NetUtil.DataCallback<JSONObject> callback){
    	// Stays null for anonymous and Facebook logins; loginAction reads it only for the password
    	// type.
    	DataBundle _DataBundle = null;
        switch (loginType){
            case NORMAL_TYPE:
                _DataBundle = new DataBundle("username", username, "password", passwd);
                loginAction(activity, _DataBundle, UserType.NORMAL_TYPE, callback);
                break;
            case ANYNOMOUS_TYPE:
            case FACEBOOK_TYPE:
                loginAction(activity, _DataBundle, loginType, callback);
                break;
            // Any other type is ignored without calling the callback.
            default:break;
        }
    }

    /**
     * auto login
     * @param activity context
     * @param dataCallback callback
     */
    public void doAutoLoginAction(Activity activity, NetUtil.DataCallback<JSONObject> dataCallback){
        // Replays the last login with the stored user type; the remembered credentials are always
        // bundled, but loginAction uses them only when that type is the password type.
        UserType curType = ApplicationPrefUtils.getUserType(activity,"");
        String _Username = ApplicationPrefUtils.getRememberUserData(activity,"username");
        String _Password = ApplicationPrefUtils.getRememberPwdData(activity,"password");
        DataBundle _DataBundle = new DataBundle("username",_Username,"password",_Password);
        this.loginAction(activity, _DataBundle, curType, dataCallback);
    }


    /**
     * do register action
     * @param activity context
     * @param username account
     * @param passwd password
     * @param callback	callback
     */
    public void  doRegisterAction(final Activity activity , String username , String passwd , NetUtil.DataCallback<JSONObject> callback){
        String timestamp = CommonUtils.getSystemTimeMillis();

        // The signature joins username, password, game code, timestamp and secret key in that
        // order before hashing, the same layout as the password login, so the server must
        // concatenate identically. With username a, password b, game code g, timestamp 1000 and
        // key k, the hashed text is abg1000k.
        String sign = username+passwd+gameCode+timestamp+secretKey;
        String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);

        Bundle requestBundle = new Bundle();
        requestBundle.putString("gameId", gameId);
        requestBundle.putString("gameCode", gameCode);
        requestBundle.putString("timeStamp", timestamp);
        requestBundle.putString("sign", encryptionSign);
        requestBundle.putString("loginName", username);
        requestBundle.putString("loginPwd", passwd);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        // Unlike loginAction, registration checks no network state and sends no language field.
        DoRequestUtils.doRequest(activity,new RequestModel(Constant.PHP_SERVER_URL+ "register",httpRequestEntity),true,callback);

    }



    /**
     * login real action
     * @param activity context
     * @param data username and password bundle, used for normal login
     * @param curType login type
     * @param callBack login callback
     */
    private void loginAction(final Activity activity, DataBundle data, UserType curType, final NetUtil.DataCallback<JSONObject> callBack){

        // Offline requests fail fast: a toast is shown and the callback receives the same message,
        // with no request sent.
        if (!NetUtil.hasNetwork(activity)){
            String msg = activity.getString(ResourceUtils.getStringId(activity,"network_error_notice"));
            CommonUtils.showToast(activity,msg);
            callBack.callbackError(msg);
            return;
        }
        switch (curType){
            case NORMAL_TYPE:
                String _Username = data.getStringValue("username");
                String _Password = data.getStringValue("password");

                //valid user name
                if(StringVerifyUtil.isNotEmpty(_Password) && StringVerifyUtil.isNotEmpty(_Username)) {
                    normalLoginAction(activity ,_Username, _Password,callBack);
                } else {
                    callBack.callbackError(activity.getString(ResourceUtils.getStringId(activity, "toast_login_info")));
                    return;
                }
                break;
            case ANYNOMOUS_TYPE:
                directLoginAction(activity, callBack);
                break;
            case FACEBOOK_TYPE:
                /*FBLogin*/
                FacebookWrapper.getInstance().facebookLogin(activity, false, new FacebookWrapper.FBCallback<Integer, Bundle>() {
					@Override
					public void onResult(Integer code, Bundle result) {
						// Success passes both Facebook tokens on to the game-server login. Failure
						// reports the wrapper's msg, or the network message when none is given.
						// Other result codes invoke no callback.
						if (code == FacebookWrapper.SUCCESS) {
							String accessToken = result.getString("accessToken");
	                        String businessToken = result.getString("businessToken");
	                        facebookLoginAction(activity, accessToken, businessToken,callBack);
						} else if (code == FacebookWrapper.FAILED) {
							String msg = null;
							if (result != null && result.containsKey("msg")) {
								msg =  result.getString("msg");
							}
							if (StringVerifyUtil.isEmpty(msg)) {
								msg = activity.getString(ResourceUtils.getStringId(activity,"network_error_notice"));
							}
							callBack.callbackError(msg);
						}
					}
				});
                break;
            default:
                return;
        }

        // Reached only once a login has been dispatched, so the type is recorded without waiting
        // for the callback; empty credentials and unknown types return earlier and leave it
        // unchanged.
        UserInformation.getInstance().setUserType(curType);
    }


    /**
     * login action with username and password
     * @param activity context
     * @param callBack login callback
     */
    private synchronized void normalLoginAction(final Activity activity, String username, String password,
                                                final NetUtil.DataCallback<JSONObject> callBack){
        // The login builders are synchronized on the singleton, so concurrent calls build and
        // dispatch their requests one at a time.
        String timestamp = CommonUtils.getSystemTimeMillis();

        String sign = username+password+gameCode+timestamp+secretKey;
        String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);

        //request login params
        Bundle requestBundle = new Bundle();
        requestBundle.putString("timeStamp", timestamp);
        requestBundle.putString("gameCode",gameCode);
        requestBundle.putString("loginName", username);
        requestBundle.putString("loginPwd",password);
        requestBundle.putString("gameId",gameId);
        requestBundle.putString("sign",encryptionSign);
        // Logins also send the app language, which is not part of the signature.
        requestBundle.putString("language", UserInformation.getInstance().getAppLanguage());

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        //send login req
        UserInformation.getInstance().setThirdPlatform(AtlasGameSDK.reflectSDKConfigValue("PTCODE"));
        DoRequestUtils.doRequest(activity ,new RequestModel(Constant.PHP_SERVER_URL+ "login",httpRequestEntity), true,callBack);

    }

    /**
     * login action without username,password
     * @param activity context
     * @param callBack login callback
     */
    private synchronized void directLoginAction(final Activity activity,final NetUtil.DataCallback<JSONObject> callBack){
        String timestamp = CommonUtils.getSystemTimeMillis();

        // The advertising id is cached in preferences and is fetched and stored only when the
        // cached value is empty. It is then sent as both loginId and gpid, and signed with the
        // game code, timestamp and secret key.
        String gpid = ApplicationPrefUtils.getGoogleAdveriseId(activity);
        if (StringVerifyUtil.isEmpty(gpid)) {
        	gpid = CommonUtils.getGoogleAdvertisingId(activity);
        	ApplicationPrefUtils.setGoogleAdveriseId(activity, gpid);
        }

        String sign = gpid+gameCode+timestamp+secretKey;
        String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);

        //request login params
        Bundle requestBundle = new Bundle();
        requestBundle.putString("loginId", gpid);
        requestBundle.putString("timeStamp", timestamp);
        requestBundle.putString("gpid", gpid);
        requestBundle.putString("gameCode",gameCode);
        requestBundle.putString("gameId",gameId);
        requestBundle.putString("sign",encryptionSign);
        requestBundle.putString("language", UserInformation.getInstance().getAppLanguage());

        //send login req
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        // Device-id logins are tagged with the fixed platform code mac.
        UserInformation.getInstance().setThirdPlatform("mac");
        DoRequestUtils.doRequest(activity ,new RequestModel(Constant.PHP_SERVER_URL+ "directLogin",httpRequestEntity), true, callBack);
    }


    /**
     * access facebook login to game sever
     * @param activity context
     * @param accessToken facebook access token
     * @param businessToken facebook business token
     * @param callback login callback
     */  
    private synchronized void facebookLoginAction(final Activity activity, String accessToken, String businessToken,
			final NetUtil.DataCallback<JSONObject> callback) {
    	String timestamp = CommonUtils.getSystemTimeMillis();
        // The Facebook signature puts the app id and both tokens in place of username and
        // password, so its fields and order differ from the other logins.
        String sign = appId+accessToken+businessToken+timestamp+secretKey;
        String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);

        Bundle requestBundle = new Bundle();
        requestBundle.putString("accessToken", accessToken);
        requestBundle.putString("appId", appId);
        requestBundle.putString("businessToken", businessToken);
        requestBundle.putString("timeStamp", timestamp);
        requestBundle.putString("gameCode", gameCode);
        requestBundle.putString("gameId", gameId);
        requestBundle.putString("sign", encryptionSign);
        requestBundle.putString("language", UserInformation.getInstance().getAppLanguage());

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        // Tagged fb before the request is sent.
        UserInformation.getInstance().setThirdPlatform("fb");
        DoRequestUtils.doRequest(activity ,new RequestModel(Constant.PHP_SERVER_URL + "facebook", httpRequestEntity), true, callback);
		
	}
}
