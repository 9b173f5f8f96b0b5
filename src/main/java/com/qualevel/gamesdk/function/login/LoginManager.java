/*
 * Handles the SDK's user sessions: registration, auto-login, login and logout. Each network call
 * builds a NetUtil.DataCallback, passes it to LoginInteractiveProcess, and on a server "result" of
 * 1 updates the shared UserInformation singleton and ApplicationPrefUtils preferences. It then
 * reports to the caller's ResultCallback with a map of userType, userId, sign (the GAME_TOKEN),
 * timeStamp, dev, gameCode and channelId. The persisted auto-login flag links the calls: register
 * and login set it, logout clears it, and autoLogin sends a request only when it is set. Failures
 * either reach onError or open SDKLoginActivity.
 */
package com.qualevel.gamesdk.function.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualevel.gamesdk.constant.StatusCode;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.data.UserType;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.facebook.FacebookWrapper;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.StringVerifyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆管理类，对外提供的接口
 */
public class LoginManager {
    public static final String TAG = LoginManager.class.getSimpleName();

    /**
     * Registers a normal account. If "result" is 1, it loads the profile, marks the user as logged
     * in as NORMAL_TYPE, stores the account, type and password, enables auto-login and resets the
     * deeplink and first-login flags, then reports SUCCESS. Any other result, or a transport
     * error, reports FAILED with the server msg or the error text.
     */
    public static void doRegisterAction(final Activity activity, final String username, final String pwd,
                                        final ResultCallback callback) {
        NetUtil.DataCallback<JSONObject> dataCallback = new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                int result_status = result.optInt("result");
                String msg = result.optString("msg");
                if (result_status == 1) {
                    JSONObject data = result.optJSONObject("data");
                    UserInformation.getInstance().updateUserProfile(data);
                    Map<String, String> params = new HashMap<>();
                    params.put("userType", UserType.NORMAL_TYPE.toString());
                    params.put("msg", msg);
                    // userId and timeStamp are read from the singleton after updateUserProfile, so
                    // they come from the profile that was just returned.
                    params.put("userId", UserInformation.getInstance().getUserId());
                    params.put("sign", data.optString("GAME_TOKEN"));
                    params.put("timeStamp", UserInformation.getInstance().getTimeStamp());
                    params.put("dev", "android");
                    params.put("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
                    params.put("channelId", AtlasGameSDK.PUBLISHPLATFORM);
                    UserInformation.getInstance().setLoginStatus(true);
                    UserInformation.getInstance().setUserType(UserType.NORMAL_TYPE);
                    //注册成功，存入用户名
                    ApplicationPrefUtils.setRememberUserData(activity, UserInformation.getInstance().getLogin_account());
                    //走注册的流程代表是普通用户,缓存普通用户
                    ApplicationPrefUtils.setUserType(activity, UserType.NORMAL_TYPE.toString());
                    //缓存密码
                    ApplicationPrefUtils.setRememberPwdData(activity, pwd);
                    // Setting this flag makes later canAutoLogin calls return true, so autoLogin
                    // will send a request.
                    ApplicationPrefUtils.setAutoLoginFlag(activity, true);
                    UserInformation.getInstance().setDeeplinkFlag(0);
                    ApplicationPrefUtils.setFirstLoginFlag(activity, 0);
                    callback.onSuccess(StatusCode.SUCCESS, params);
                } else {
                    callback.onError(StatusCode.FAILED, msg);
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onError(StatusCode.FAILED, error);
            }
        };
        LoginInteractiveProcess.getInstance().doRegisterAction(activity, username, pwd, dataCallback);
    }

    /**
     * Passes the activity result to FacebookWrapper unchanged, so a Facebook sign-in started from
     * the host activity gets its result.
     */
    public static void fbOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tries a silent login from stored state. With the flag set, success goes to autoLoginSuccess
     * and a Facebook failure goes to handleLoginFailed. Any other failure opens the login screen
     * when showLoginView is true and reports FAILED otherwise. Without the flag, no request is
     * sent: it either opens the screen or reports NOT_LOGIN with the localized toast_login_info
     * text.
     */
    public static void autoLogin(final Activity activity, final ResultCallback callback, final boolean showLoginView) {
        // Read once before the request, so the callback compares against the cached type as it was
        // when autoLogin was called.
        final UserType curType = ApplicationPrefUtils.getUserType(activity, "");
        if (canAutoLogin(activity)) {
            NetUtil.DataCallback<JSONObject> dataCallback = new NetUtil.DataCallback<JSONObject>() {
                @Override
                public void callbackSuccess(JSONObject result) {
                    int result_status = result.optInt("result");
                    String msg = result.optString("msg");
                    JSONObject data = result.optJSONObject("data");
                    if (result_status == 1) {
                        autoLoginSuccess(data, callback);
                    } else if (curType == UserType.FACEBOOK_TYPE) {
                        handleLoginFailed(activity, curType, data, msg, callback);
                    } else {
                        if (showLoginView) {
                            presentLoginView(activity);
                        } else {
                            callback.onError(StatusCode.FAILED, msg);
                        }
                    }
                }

                @Override
                public void callbackError(String error) {
                    if (showLoginView) {
                        presentLoginView(activity);
                    } else {
                        callback.onError(StatusCode.FAILED, error);
                    }
                }
            };
            LoginInteractiveProcess.getInstance().doAutoLoginAction(activity, dataCallback);
        } else {
            //本地不可以自动登陆
            if (showLoginView) {
                presentLoginView(activity);
            } else {
                String msg = activity.getResources().getString(ResourceUtils.getStringId(activity, "toast_login_info"));
                callback.onError(StatusCode.NOT_LOGIN, msg);
            }
        }
    }

    /**
     * Unlike login and register, it writes no preferences and no flags; the userType reported is
     * whatever updateUserProfile left in the singleton.
     */
    private static void autoLoginSuccess(JSONObject content, ResultCallback callback) {
        UserInformation.getInstance().updateUserProfile(content);
        UserInformation.getInstance().setLoginStatus(true);
        Map<String, String> params = new HashMap<>();
        params.put("userType", UserInformation.getInstance().getUserType().toString());
        params.put("userId", UserInformation.getInstance().getUserId());
        params.put("sign", content.optString("GAME_TOKEN"));
        params.put("timeStamp", UserInformation.getInstance().getTimeStamp());
        params.put("dev", "android");
        params.put("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
        params.put("channelId", AtlasGameSDK.PUBLISHPLATFORM);
        callback.onSuccess(StatusCode.SUCCESS, params);
    }

    /**
     * Starts SDKLoginActivity from the given activity and returns at once; no result is reported
     * through this method.
     */
    public static void presentLoginView(Activity activity) {
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Logs in with the given account type. On success it stores the session and the account data,
     * then reports the same map as registration. On a server failure it hands off to
     * handleLoginFailed, and on a transport error it reports FAILED.
     */
    public static void login(final Activity activity, final UserType type, final String username, final String pwd,
                             final ResultCallback callback) {
        if (UserType.NORMAL_TYPE == type) {
            // A NORMAL_TYPE login needs both a username and a password; otherwise it returns
            // without a request and without calling the callback. Other types skip this check.
            if (StringVerifyUtil.isEmpty(username) || StringVerifyUtil.isEmpty(pwd)) {
                return;
            }
        }
        NetUtil.DataCallback<JSONObject> dataCallback = new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                int status = result.optInt("result");
                JSONObject data = result.optJSONObject("data");
                if (status == 1) {
                    UserInformation.getInstance().updateUserProfile(data);
                    UserInformation.getInstance().setLoginStatus(true);
                    // The cached type comes from the server profile, not from the type that was
                    // requested.
                    ApplicationPrefUtils.setUserType(activity, UserInformation.getInstance().getUserType().toString());
                    String account = UserInformation.getInstance().getLogin_account();
                    ApplicationPrefUtils.setAutoLoginFlag(activity, true);
                    // Accounts starting with GUEST or FCBK are kept out of the saved-account list;
                    // for example, "GUEST42" is skipped, while "alice" is stored with its
                    // password.
                    if (!account.startsWith("GUEST") && !account.startsWith("FCBK")) {
                        ApplicationPrefUtils.addAccountInfo(activity, UserInformation.getInstance().getLogin_account(), pwd);
                    }
                    // Only normal accounts become the remembered username and password for the
                    // login form.
                    if (UserType.NORMAL_TYPE == UserInformation.getInstance().getUserType()) {
                        ApplicationPrefUtils.setRememberUserData(activity, account);
                        ApplicationPrefUtils.setRememberPwdData(activity, pwd);
                    }
                    UserInformation.getInstance().setLoginStatus(true);
                    Map<String, String> params = new HashMap<>();
                    params.put("userType", UserInformation.getInstance().getUserType().toString());
                    params.put("userId", UserInformation.getInstance().getUserId());
                    params.put("sign", data.optString("GAME_TOKEN"));
                    params.put("timeStamp", UserInformation.getInstance().getTimeStamp());
                    params.put("dev", "android");
                    params.put("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
                    params.put("channelId", AtlasGameSDK.PUBLISHPLATFORM);
                    UserInformation.getInstance().setDeeplinkFlag(0);
                    ApplicationPrefUtils.setFirstLoginFlag(activity, 0);
                    callback.onSuccess(StatusCode.SUCCESS, params);
                } else {
                    String msg = result.optString("msg");
                    // Passes the requested type, not the profile type, so a Facebook login can be
                    // retried.
                    handleLoginFailed(activity, type, data, msg, callback);
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onError(StatusCode.FAILED, error);
            }
        };
        LoginInteractiveProcess.getInstance().doLoginAction(activity, type, username, pwd, dataCallback);
    }

    /**
     * For a Facebook login whose data carries ERROR_CODE "190", it signs out of Facebook and calls
     * login again. Every other case, including null data, reports FAILED with the server msg.
     */
    private static void handleLoginFailed(Activity activity, final UserType userType, JSONObject data, String msg,
                                          ResultCallback callback) {
        if (UserType.FACEBOOK_TYPE == userType && data != null) {
            String error_code = data.optString("ERROR_CODE");
            if ("190".equals(error_code)) {
                FacebookWrapper.getInstance().logoutByFB();
                // Empty credentials pass here because the empty-string check in login applies only
                // to NORMAL_TYPE.
                login(activity, userType, "", "", callback);
            } else {
                callback.onError(StatusCode.FAILED, msg);
            }
        } else {
            callback.onError(StatusCode.FAILED, msg);
        }
    }

    /**
     * Ends the session locally, with no network request. The Facebook sign-out is checked before
     * the user data is reset below, which is the point where the current type is read. Clearing
     * the auto-login flag makes later autoLogin calls skip the request. The callback always gets
     * SUCCESS with an empty map.
     */
    public static void logout(Context context, ResultCallback callback) {
        //FB账号注销
        if (UserType.FACEBOOK_TYPE == UserInformation.getInstance().getUserType()) {
            FacebookWrapper.getInstance().logoutByFB();
        }

        UserInformation.getInstance().setLogin_account(null);
        UserInformation.getInstance().initUserInformation();
        ApplicationPrefUtils.setAutoLoginFlag(context, false);
        callback.onSuccess(StatusCode.SUCCESS, new HashMap<String, String>());
    }

    /**
     * Reflects only the in-memory login status held by UserInformation, not anything persisted.
     */
    public static boolean hasLogin() {
        return UserInformation.getInstance().getLoginStatus();
    }

    /**
     * Reads the persisted auto-login flag, which register and login set to true and logout sets to
     * false.
     */
    public static boolean canAutoLogin(Activity activity) {
        return ApplicationPrefUtils.getAutoLoginFlag(activity, "");
    }
}
