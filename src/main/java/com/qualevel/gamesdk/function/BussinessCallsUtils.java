/*
 * Builds signed HTTP requests to the game backend and passes them to DoRequestUtils.doRequest. The
 * requests report the selected server and role, check whether third-party payment is open, fetch
 * the account bind list, check for a version update and upload the SDK configuration parameters.
 * getInstance creates the singleton and loads the static config fields (appId, secretKey,
 * gameCode, gameId, packageName); until it has run they stay null, so callers must go through
 * getInstance. Each request method takes the current time, fills a Bundle with parameters and, in
 * most methods, adds an MD5 sign built from concatenated values that include the same timestamp.
 * It then wraps the Bundle in HttpRequestEntity and RequestModel; replies go to the caller's
 * callback, except in doSendSelectSever, which only logs them.
 */
package com.qualevel.gamesdk.function;

import android.app.Activity;
import android.os.Bundle;

import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.crop.config.SDKConfig;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.RequestModel;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.net.DoRequestUtils;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.PackageUtil;
import com.qualevel.gamesdk.util.ResourceUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class BussinessCallsUtils {

    /**
     * Volatile so that a thread seeing a non-null instance also sees the static config fields
     * written before it in getInstance.
     */
    private static volatile BussinessCallsUtils instance = null;

    //config values are read once when the singleton is first created
    private static String appId = null;
    /**
     * Only concatenated into signs (doGetThirdPaymentStatus2, getUserBindStatus,
     * getGameVersionUpdateStatus); it is never put into a request Bundle here.
     */
    private static String secretKey = null;
    private static String gameCode = null;
    private static String gameId = null;
    private static String packageName = null;
    /**
     * Fixed platform text that is part of the payment and version-check signs, so the server must
     * expect the same literal.
     */
    private static String devicePlate = "android";
    public static final String TAG = BussinessCallsUtils.class.getSimpleName();

    /**
     * Private so the config loading in getInstance cannot be bypassed.
     */
    private BussinessCallsUtils() {

    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from loading config and constructing twice.
     */
    public static BussinessCallsUtils getInstance() {
        if (instance == null) {
            synchronized (BussinessCallsUtils.class) {
                if (instance == null) {
                    // All config is read before instance is assigned on the last step, so no
                    // caller can obtain an instance whose fields are still null.
                    appId = AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID");
                    secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
                    gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
                    gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
                    // This is the SDK's package constant, not the running activity's package;
                    // uploadADParams reads activity.getPackageName() separately.
                    packageName = AtlasGameSDK.PACKAGENAME;
                    instance = new BussinessCallsUtils();
                }
            }
        }
        return instance;
    }

    /**
    * function 功能描述：上报选服信息
    * @param activity
    * @param roleId 角色ID
    * @param roleName 角色名称
    * @param codeNum 区or服代码(String)
    */
    public void doSendSelectSever(Activity activity, String roleId, String roleName, String codeNum) {
        LogHelper.i(TAG, "doSendSelectSever codeNum=" + codeNum + " roleId="
                + roleId + " roleName=" + roleName );

        // The account is read once and used both in the sign and as loginName, so the two always
        // match.
        String loginAccount = UserInformation.getInstance().getLogin_account();
        String timestamp = CommonUtils.getSystemTimeMillis();
        // Server, role id and role name are saved to preferences and to UserInformation before the
        // request goes out, so local state changes even if the report later fails.
        ApplicationPrefUtils.setServerCode(activity, codeNum);
        UserInformation.getInstance().setServerId(codeNum);
        ApplicationPrefUtils.setRoleId(activity, roleId);
        UserInformation.getInstance().setRoleId(roleId);
        ApplicationPrefUtils.setRoleName(activity, roleName);
        UserInformation.getInstance().setRoleName(roleName);

        // Sign is account, then gameCode, then timestamp, with no secret key; e.g. account "a1",
        // gameCode "g", timestamp "1700" hashes "a1g1700". A null account would enter the sign as
        // the text "null".
        String sign = loginAccount + gameCode +  timestamp;
        String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);
        Bundle requestBundle = new Bundle();
        requestBundle.putString("gameId", gameId);  //游戏ID
        requestBundle.putString("gameCode", gameCode);  //游戏标识
        requestBundle.putString("timeStamp", timestamp);
        requestBundle.putString("sign", encryptionSign);

        requestBundle.putString("gameServerId", codeNum);
        requestBundle.putString("roleId", roleId);
        requestBundle.putString("roleName", roleName);
        requestBundle.putString("loginName", loginAccount);
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);

        NetUtil.DataCallback<JSONObject> callback = new NetUtil.DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject reply) {

                // optInt gives 0 when "result" is missing, so only an explicit 1 is logged as
                // success; the reply is never passed back to the caller.
                if (reply.optInt("result") == 1) {
                    LogHelper.i(TAG, "doSendSelectSever Enter Server Success!");
                } else {
                    LogHelper.i(TAG, "doSendSelectSever " + reply.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.w(TAG, "doSendSelectSever error " + error);
            }
        };
        DoRequestUtils.doRequest(activity, new RequestModel(Constant.PHP_SERVER_URL  +"addServer", httpRequestEntity), false, callback);
    }

    /**
    * function 功能描述：支付方式(跳转第三方支付)
    */
    public void doGetThirdPaymentStatus(Activity activity, String roleLevel, NetUtil.DataCallback<JSONObject> callback) {
        // Unlike the other requests, this one carries no sign: only game id, game code, timestamp
        // and role level are sent.
        LogHelper.i(TAG, "doGetThirdPaymentStatus roleLevel:" + roleLevel);
        String timestamp = CommonUtils.getSystemTimeMillis();
        Bundle requestBundle = new Bundle();
        requestBundle.putString("gameId", gameId);  //游戏ID
        requestBundle.putString("gameCode", gameCode);  //游戏标识
        requestBundle.putString("timeStamp", timestamp);

        requestBundle.putString("roleLevel", roleLevel);
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        DoRequestUtils.doRequest(activity, new RequestModel(Constant.PHP_STORE_URL  +"ismobileopen", httpRequestEntity), true,  callback);
    }


    /**
     * function 功能描述：一代支付接口
     */
    public void doGetThirdPaymentStatus2(Activity activity, String serverId, String roleId, String roleName, String roleLevel, String productId,  NetUtil.DataCallback<JSONObject> callback) {
        // Variant of the payment check that also sends server, role, product and account data and
        // is signed.
        LogHelper.i(TAG, "doGetThirdPaymentStatus2 serverId=" + serverId + "roleId:" + roleId+" roleName="+roleName+ " roleLevel:" + roleLevel+ " productId:" + productId);

        String timestamp = CommonUtils.getSystemTimeMillis();
        String loginAccount = UserInformation.getInstance().getLogin_account();
        String userId = UserInformation.getInstance().getLogin_account();

        Bundle requestBundle = new Bundle();
        requestBundle.putString("gameId", gameId);  //游戏ID
        requestBundle.putString("gameCode", gameCode);  //游戏标识
        requestBundle.putString("timeStamp", timestamp);

        requestBundle.putString("serverId", serverId);
        requestBundle.putString("roleId", roleId);
        requestBundle.putString("roleName", roleName);
        requestBundle.putString("roleLevel", roleLevel);
        requestBundle.putString("productId", productId);
        requestBundle.putString("loginAccount", loginAccount);
        requestBundle.putString("userId", userId);

        // The sign carries the same timestamp that is sent as "timeStamp".
        String timeStamp = timestamp;
        // The server can only match this hash if the order is unchanged: secretKey, gameId,
        // serverId, roleLevel, devicePlate, network type, productId, timestamp. The network type
        // enters the sign but is not sent as a parameter.
        String sign = secretKey +  gameId + serverId + roleLevel + devicePlate + NetUtil.getNetWorkType(activity)+ productId + timeStamp;
        String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);
        requestBundle.putString("sign",encryptionSign);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        DoRequestUtils.doRequest(activity, new RequestModel(Constant.PHP_STORE_URL + "ismobileopen2" , httpRequestEntity), true, callback);
    }

    /**
    * function 功能描述：获取绑定列表
    */
    public void getUserBindStatus(Activity activity, NetUtil.DataCallback<JSONObject> callback) {
        LogHelper.i(TAG, "getUserBindStatus");
        String timestamp = CommonUtils.getSystemTimeMillis();
        String loginAccount = UserInformation.getInstance().getLogin_account();

        // Here the secret key is appended last: account, gameCode, timestamp, secretKey.
        String _Sign = loginAccount  + gameCode + timestamp + secretKey;
        String encryptionSign = CommonUtils.getMd5EncryptionStr(_Sign);
        Bundle requestBundle = new Bundle();
        requestBundle.putString("gameId", gameId);  //游戏ID
        requestBundle.putString("gameCode", gameCode);  //游戏标识
        requestBundle.putString("timeStamp", timestamp);
        requestBundle.putString("sign", encryptionSign);
        requestBundle.putString("loginName", loginAccount);
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        // Uses the doRequest overload without an activity or flag.
        DoRequestUtils.doRequest(new RequestModel(Constant.PHP_SERVER_URL + "check_bind" , httpRequestEntity), callback);
    }

    /**
     * function 功能描述:检查版本是否可以更新
     * @param activity
     * @param callback
     */
    public void getGameVersionUpdateStatus(Activity activity, NetUtil.DataCallback<JSONObject> callback) {
        String packageVersion = CommonUtils.getVersionCode(activity);
        String timeStamp = CommonUtils.getSystemTimeMillis();
        // Sign order is packageName, devicePlate, gameId, timestamp, packageVersion, secretKey;
        // the request sends these values except devicePlate and the key.
        String sign = packageName + devicePlate + gameId + timeStamp + packageVersion + secretKey;
        String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);
        Bundle requestBundle = new Bundle();
        requestBundle.putString("timeStamp", timeStamp);
        requestBundle.putString("gameId", gameId);
        requestBundle.putString("packageName", packageName);
        requestBundle.putString("packageVersion",packageVersion);
        requestBundle.putString("sign", encryptionSign);
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        // CHECK_VERSION is a complete URL, not a suffix appended to a server base.
        DoRequestUtils.doRequest(new RequestModel(Constant.CHECK_VERSION, httpRequestEntity), callback);
    }

    /**
     * function 功能描述: 上报SDK配置参数
     * @param activity
     * @param platformId
     * @param callback
     */
    public void uploadADParams(Activity activity, String platformId, NetUtil.DataCallback<JSONObject> callback) {


        // Each declared field of SDKConfig becomes one request parameter, keyed by the text of a
        // string resource named "PARAMS_" plus the field name.
        Field[] fileds = SDKConfig.class.getDeclaredFields();


        final int len = fileds.length;
        Bundle requestBundle = new Bundle();
        try {
            for(int i = 0; i < len; i++) {

                Field field = fileds[i];

                String fieldName = field.getName();

                // A null field value is sent as an empty string rather than being left out.
                String param = field.get(fieldName) == null ? "" : field.get(field).toString();

                // If a matching resource is missing, the lookup throws and the catch below ends
                // the loop, so that field and all later fields are skipped, but the fixed
                // parameters that follow are still added and the request is still sent.
                String paramKey  = activity.getString(ResourceUtils.getStringId(activity, "PARAMS_" + fieldName));


                requestBundle.putString(paramKey, param);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        String appType = "2";
        String appPackageName = activity.getPackageName();
        // The platform id is sent under both "platformId" and "curPlatformId".
        requestBundle.putString("platformId", platformId);
        requestBundle.putString("appType", appType);
        requestBundle.putString("curPlatformId", platformId);
        requestBundle.putString("appPackageName", appPackageName);
        requestBundle.putString("gameId", gameId);

        // The package name is sent a second time under this key, next to "appPackageName".
        requestBundle.putString("APP_PACKAGE_NAME", appPackageName);
        requestBundle.putString("APP_NAME", PackageUtil.getApplicationName(activity));

        // The key hash and the launcher activity are keyed by resource strings, in the same way as
        // the reflected fields.
        String keyHashKey = activity.getString(ResourceUtils.getStringId(activity, "PARAMS_FACEBOOK_KEYHASH"));
        requestBundle.putString(keyHashKey, PackageUtil.getKeyHash(activity));

        String launchActivityKey = activity.getString(ResourceUtils.getStringId(activity, "PARAMS_LAUNCHER_ACTIVITY"));
        requestBundle.putString(launchActivityKey, PackageUtil.getLauncherActivity(activity));

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        // The endpoint string is passed through Constant.toServer before use.
        DoRequestUtils.doRequest(new RequestModel(Constant.toServer("https://params.example/index.php?c=gameParams-checkParams&a=receiveParams"), httpRequestEntity), callback);

        }


}
