/*
 * Wraps the Facebook Android SDK behind one lazily created instance so the game can log in, fetch
 * the player profile and friend lists, share links or photos, send game requests and log a
 * purchase event. Results go back through FBCallback as an Integer status (SUCCESS, CANCEL, FAILED
 * or NOT_INSTALL_APP) plus a Bundle keyed by the KEY_ constants. A static CallbackManager from
 * initFacebookSDK is shared by login, share and request dialogs, so initialization must come
 * first, and the host activity must forward onActivityResult for any of those callbacks to fire.
 * Login runs requestAccessToken, then facebookLoginWithPermission when the token is missing,
 * expired or short of permissions, and optionally a Graph "/me" call for the profile.
 */
package com.qualevel.gamesdk.function.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qualevel.gamesdk.util.LogHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
    private static final String TAG = FacebookWrapper.class.getSimpleName();
    /**
     * Null until initFacebookSDK runs and replaced on every later call; callbacks registered on an
     * earlier manager stop receiving results once onActivityResult forwards to the new one.
     */
    private static CallbackManager callbackManager;
    /**
     * Set once by getInstance and returned on every later call.
     */
    private static FacebookWrapper instance;

    /**
     * 成功
     */
    public static final Integer SUCCESS = 1;
    /**
     * 用户取消
     */
    public static final Integer CANCEL = -1;
    /**
     * 失败
     */
    public static final Integer FAILED = 0;
    /**
     * 没有安装facebook app
     */
    public static final Integer NOT_INSTALL_APP = -2;


    /**
     * Bundle keys for callback results; a friend's Graph "id" goes under KEY_INVITE_TOKEN or
     * KEY_FBID depending on the FriendType used in getFriendsInfoFromJson.
     */
    public static final String KEY_FBID = "fbid";
    public static final String KEY_NAME = "name";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_BUSINESS_TOKEN = "businessToken";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_EXPIRES = "expiration";
    public static final String KEY_POSTID = "postId";
    public static final String KEY_MSG = "msg";
    public static final String KEY_REQUESTID = "request";
    public static final String KEY_FRIENDSID = "friendsId";
    public static final String KEY_INVITE_TOKEN = "inviteToken";


    /**
     * Every use here passes one of the Integer status constants as K and a Bundle or Bundle[] as
     * V; V can be null, as on cancel in showRequestDialog, NOT_INSTALL_APP in facebookSharePhoto
     * and FAILED friend requests.
     */
    public interface FBCallback<K, V> {
        void onResult(K resultCode, V result);
    }

    /**
     * Double-checked lazy creation: the class lock is taken only while the instance is still null,
     * and the null check is repeated inside it so two racing first calls create one object.
     */
    public static FacebookWrapper getInstance() {
        if (instance == null) {
            synchronized (FacebookWrapper.class) {
                if (instance == null) {
                    instance = new FacebookWrapper();
                }
            }
        }
        return instance;
    }

    private FacebookWrapper() {
        //doNothing
    }

    /**
     * The SDK is initialized only once, but a fresh CallbackManager is created on each call.
     */
    public void initFacebookSDK(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        // All dialogs and the login manager register on this manager, so it must exist before any
        // login, share or request call and before onActivityResult.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Logs a fixed purchase of 0.99 USD with an empty parameter bundle; the caller supplies only
     * the context for the logger.
     */
    public void logPurchaseEvent(Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        BigDecimal price = new BigDecimal("0.99");
        Currency currency = Currency.getInstance("USD");
        Bundle bundle = new Bundle();
        logger.logPurchase(price, currency, bundle);
    }

    /**
     * 授权
     *
     * @param activity
     * @param isGetUserInfo true 授权后获取用户信息 false 只进行授权
     * @param callback
     */
    public void facebookLogin(Activity activity, boolean isGetUserInfo, FBCallback<Integer, Bundle> callback) {
        // With isGetUserInfo false only public_profile is asked for and the callback receives the
        // token; with true, user_friends is added and a successful token step is followed by the
        // "/me" profile request.
        List<String> persmissions = new ArrayList<String>();
        if (!isGetUserInfo) {
            persmissions.add("public_profile");
            requestAccessToken(activity, persmissions, callback);
        } else {
            persmissions.add("public_profile");
            persmissions.add("user_friends");
            facebookGetAccountInfo(activity, persmissions, callback);
        }
    }

    /**
     * 第一步 请求获取token
     *
     * @param activity
     * @param permissions
     * @param callback
     */
    private void requestAccessToken(Activity activity, List<String> permissions, FBCallback<Integer, Bundle> callback) {
        LogHelper.i(TAG, "requestAccessToken");
        // A cached, unexpired token is reused instead of opening the login flow again.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            LogHelper.i(TAG, "accessToken valid");
            // Only missing permissions are requested; for example, granted {public_profile}
            // against requested [public_profile, user_friends] yields a login for [user_friends]
            // alone.
            List<String> unGrantedPers = getUnGrantedPermission(permissions);
            if (unGrantedPers != null && unGrantedPers.size() > 0) {
                facebookLoginWithPermission(activity, unGrantedPers, callback);
            } else {
                String token = accessToken.getToken();
                Bundle result = new Bundle();
                result.putString(KEY_ACCESS_TOKEN, token);
                // The business token value is the literal key string "businessToken", the same in
                // every success bundle here.
                result.putString(KEY_BUSINESS_TOKEN, KEY_BUSINESS_TOKEN);
                callback.onResult(SUCCESS, result);
            }
        } else {
            LogHelper.i(TAG, "accessToken = null");
            // A missing or expired token is cleared by logging out before a full login with every
            // requested permission.
            logoutByFB();
            facebookLoginWithPermission(activity, permissions, callback);
        }
    }

    /**
     * 第二步 获取token
     *
     * @param activity
     * @param permissions
     * @param callback
     */
    private void facebookLoginWithPermission(Activity activity, List<String> permissions, FBCallback<Integer, Bundle> callback) {
        // Registers a login callback on the shared manager, then starts the login; the result
        // arrives only after the activity passes its onActivityResult through to callbackManager.
        LogHelper.i(TAG, "facebookLoginWithPermission");
        LogHelper.i(TAG, "facebookLoginWithPermission permission " + (permissions == null ? "null" : permissions.size()));
        // One bundle is reused by whichever of the three callback methods fires.
        final Bundle bundle = new Bundle();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogHelper.i(TAG, "requestAccessToken onSuccess");
                String token = loginResult.getAccessToken().getToken();
                bundle.putString(KEY_ACCESS_TOKEN, token);
                bundle.putString(KEY_BUSINESS_TOKEN, KEY_BUSINESS_TOKEN);
                callback.onResult(SUCCESS, bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "requestAccessToken onCancel");
                bundle.putString(KEY_MSG, "cancel");
                callback.onResult(CANCEL, bundle);
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "requestAccessToken onError message:" + error.getMessage());
                // An authorization error with a token still present logs out so the next attempt
                // starts without it; errors are then reported as CANCEL, not FAILED, with the
                // error text in KEY_MSG.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                LogHelper.e(TAG, "requestAccessToken FacebookException:" + error);
                if (error != null) {
                    bundle.putString(KEY_MSG, error.toString());
                    callback.onResult(CANCEL, bundle);
                }

            }
        });
        // Must follow registerCallback so the login result has a receiver.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * 登录授权并获取用户信息
     *
     * @param activity
     * @param permissions
     * @param callback
     */
    private void facebookGetAccountInfo(Activity activity, List<String> permissions, final FBCallback<Integer, Bundle> callback) {
        // On SUCCESS the token bundle is dropped and the caller instead receives the profile
        // bundle, which carries the token again; any other status and bundle pass straight
        // through.
        requestAccessToken(activity, permissions, new FBCallback<Integer, Bundle>() {
            @Override
            public void onResult(Integer resultCode, Bundle result) {
                // Compares Integer references, which matches because the token step passes back
                // the SUCCESS constant itself.
                if (SUCCESS == resultCode) {
                    getAccountInfoByFB(callback);
                } else {
                    callback.onResult(resultCode, result);
                }
            }
        });
    }

    private void getAccountInfoByFB(final FBCallback<Integer, Bundle> callback) {
        Bundle params = new Bundle();
        // Requests the name and a large picture; the Graph API includes "id" in the response as
        // well.
        params.putString("fields", "name,picture.type(large)");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                final Bundle bundle = new Bundle();
                try {
                    HttpURLConnection conn = graphResponse.getConnection();
                    // Only an HTTP 200 response is parsed; otherwise the GraphResponse error text,
                    // or "error" when there is none, is reported as FAILED.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try {
                            String id = graphResponse.getJSONObject().getString("id");
                            String name = graphResponse.getJSONObject().getString("name");
                            String picture = graphResponse.getJSONObject().getString("picture");
                            // The picture field is an object of the form {"data":{"url":...}}; its
                            // JSON text is parsed again to read data.url.
                            JSONObject jsonObject = new JSONObject(picture);
                            JSONObject jsonUrl = jsonObject.optJSONObject("data");
                            picture = jsonUrl.optString("url");
                            bundle.putString(KEY_FBID, id);
                            bundle.putString(KEY_NAME, name);
                            bundle.putString(KEY_PICTURE, picture);
                            bundle.putString(KEY_BUSINESS_TOKEN, KEY_BUSINESS_TOKEN);
                            bundle.putString(KEY_ACCESS_TOKEN, AccessToken.getCurrentAccessToken().getToken());
                            // Permissions are stored as the set's toString, e.g. "[public_profile,
                            // user_friends]", and expiration as the Date's toString.
                            bundle.putString(KEY_PERMISSIONS, AccessToken.getCurrentAccessToken().getPermissions().toString());
                            bundle.putString(KEY_EXPIRES, AccessToken.getCurrentAccessToken().getExpires().toString());
                            callback.onResult(SUCCESS, bundle);
                        } catch (Exception e) {
                            bundle.putString(KEY_MSG, e.toString());
                            callback.onResult(FAILED, bundle);
                        }
                    } else {
                        String errorMsg = "error";
                        if (graphResponse.getError() != null) {
                            errorMsg = graphResponse.getError().toString();
                        }
                        bundle.putString(KEY_MSG, errorMsg);
                        callback.onResult(FAILED, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putString(KEY_MSG, e.toString());
                    callback.onResult(FAILED, bundle);
                }
            }
        });
        // Returns at once; the callback runs when the Graph response arrives.
        request.executeAsync();
    }

    /**
     * 获取可邀请的好友列表
     *
     * @param callback
     */
    public void facebookGetInvitableFriendsInfo(FBCallback<Integer, Bundle[]> callback) {
        LogHelper.i(TAG, "facebookGetInvitableFriendsInfo");
        // Each friend's id is returned under KEY_INVITE_TOKEN, the value facebookInviteFriends
        // expects.
        doGraphRequestForGetFriends("me/invitable_friends", FriendType.INVITED, callback);
    }

    /**
     * 邀请好友
     *
     * @param message
     * @param title
     * @param friendsInviteToken 接口 facebookGetInvitableFriendsInfo 中获取的inviteToken
     * @param callback
     */
    public void facebookInviteFriends(Activity activity, String message, String title, String[] friendsInviteToken, FBCallback<Integer, Bundle> callback) {
        // The empty objectId goes unused, since only INGAME requests set an object id.
        showRequestDialog(activity, title, message, "", friendsInviteToken, FriendType.INVITED, callback);
    }

    /**
     * 获取应用内的好友
     *
     * @param callback
     */
    public void facebookGetInGameFriendsInfo(FBCallback<Integer, Bundle[]> callback) {
        LogHelper.i(TAG, "facebookGetInGameFriendsInfo");
        // Each friend's id is returned under KEY_FBID, the value facebookSendGift expects.
        doGraphRequestForGetFriends("me/friends", FriendType.INGAME, callback);

    }

    /**
     * 赠送礼物
     *
     * @param message
     * @param title
     * @param objectId
     * @param friendsId 接口 facebookGetInGameFriendsInfo 中获取的fbid
     * @param callback
     */
    public void facebookSendGift(Activity activity, String message, String title, String objectId, String[] friendsId, FBCallback<Integer, Bundle> callback) {
        // Sends a game request with the SEND action and the given objectId to the listed friend
        // ids.
        showRequestDialog(activity, title, message, objectId, friendsId, FriendType.INGAME, callback);
    }

    /**
     * 分享链接
     *
     * @param activity
     * @param title
     * @param description
     * @param shareUlr    分享图片url
     * @param webUlr      web 页面
     * @param callback
     */
    public void facebookShare(Activity activity, String title, String description, String shareUlr, String webUlr, final FBCallback<Integer, Bundle> callback) {
        // This bundle serves cancel, error and NOT_INSTALL_APP; success builds its own with the
        // post id.
        final Bundle bundle = new Bundle();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "facebookShare onSuccess");
                Bundle bundle = new Bundle();
                bundle.putString(KEY_POSTID, result.getPostId());
                bundle.putString(KEY_MSG, "success");
                callback.onResult(SUCCESS, bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "facebookShare onCancel");
                bundle.putString(KEY_MSG, "cancel");
                callback.onResult(CANCEL, bundle);
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "facebookShare onError error:" + error.getMessage());
                if (error != null) {
                    bundle.putString(KEY_MSG, error.getMessage());
                }
                callback.onResult(FAILED, bundle);
            }
        });
        // When the link dialog cannot be shown the callback gets NOT_INSTALL_APP.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // Title, description, page URL and image URL are all set on the link content before
            // the dialog opens.
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description).setContentUrl(Uri.parse(webUlr)).setImageUrl(Uri.parse(shareUlr)).build();
            shareDialog.show(linkContent);
        } else {
            callback.onResult(NOT_INSTALL_APP, bundle);
        }
    }

    /**
     * 图片分享接口 会自动检测facebook app是否安装
     *
     * @param imgPath
     * @param callback 分享会触发facebook app的onSuccess onError
     */
    public void facebookSharePhoto(Activity activity, String imgPath, final FBCallback<Integer, Bundle> callback) {
        // This bundle serves cancel and error; success builds its own, and NOT_INSTALL_APP passes
        // null instead.
        final Bundle bundle = new Bundle();

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogHelper.i(TAG, "facebookShare onSuccess");
                Bundle bundle = new Bundle();
                bundle.putString(KEY_POSTID, result.getPostId());
                bundle.putString(KEY_MSG, "success");
                callback.onResult(SUCCESS, bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "facebookShare onCancel");
                bundle.putString(KEY_MSG, "cancel");
                callback.onResult(CANCEL, bundle);
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "facebookShare onError error:" + error.getMessage());
                if (error != null) {
                    bundle.putString(KEY_MSG, error.getMessage());
                }
                callback.onResult(FAILED, bundle);
            }
        });
        // When the photo dialog cannot be shown the callback gets NOT_INSTALL_APP with a null
        // bundle, unlike facebookShare.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            File imagePath = new File(imgPath);
            // The image is referenced as a file URI built from the local path.
            Uri uri = Uri.fromFile(imagePath);
            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            shareDialog.show(content);
        } else {
            callback.onResult(NOT_INSTALL_APP, null);
        }

    }

    /**
     * 登出
     */
    public void logoutByFB() {
        // Logs out only when a token is present.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * 需要在activit.onActivityResult 调用此方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Hands each activity result to the shared manager, which routes it to whichever login,
        // share or request callback was registered.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Selects which key holds a friend's id and whether a game request carries the SEND action and
     * an object id.
     */
    enum FriendType {
        INVITED, INGAME;
    }

    private void doGraphRequestForGetFriends(String graphPath, final FriendType friendType, final FBCallback<Integer, Bundle[]> callback) {
        LogHelper.i(TAG, "getFriendsInfo type:" + friendType.toString());
        Bundle param = new Bundle();
        param.putString("fields", "id,name,picture.type(large)");
        // Asks for up to 200 friends; the paging cursors in the response are not followed, so only
        // the first page is returned.
        param.putInt("limit", 200);
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, param, HttpMethod.GET,
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    // A null JSON body is treated as a failed request, and the error message is
                    // read from the response.
                    JSONObject graphObject = response.getJSONObject();
                    if (graphObject != null) {
                        LogHelper.e(TAG, "doGraphRequestForGetFriends graphObject.toString:" + graphObject.toString());
                        // The result array is null when the data array is missing or malformed,
                        // and that is reported as FAILED.
                        Bundle[] friends = getFriendsInfoFromJson(graphObject, friendType);
                        callback.onResult(friends != null ? SUCCESS : FAILED, friends);
                    } else {
                        String error = response.getError().getErrorMessage();
                        LogHelper.e(TAG, "doGraphRequestForGetFriends onCompleted error:" + error);
                        callback.onResult(FAILED, null);
                    }

                }
            });
        request.executeAsync();
    }

    /**
     * Builds one Bundle per entry of the "data" array, keeping its order; a null response or a
     * JSONException gives null, and an empty array gives a zero-length result that the caller
     * reports as SUCCESS.
     */
    private Bundle[] getFriendsInfoFromJson(JSONObject response, FriendType friendType) {
        Bundle[] friendsInfo = null;
        /*
        { "data": [
              {
                 "name": "FirstName",
                 "id": "323340464544543"
              },
              {
                 "name": "SecondName",
                 "id": "324423244244332"
              }
          ],
          "summary": {
              "total_count": 86
          },
          "paging": {
              "cursors": {
                  "before": "TVRJd01EQQZD",
                  "after": "TVRReE9EUXlOQQZDZD"
               }
           }
        }
        */
        if (response != null) {
            try {
                // getJSONArray throws JSONException when "data" is absent or not an array, which
                // ends in a null result.
                JSONArray data = response.getJSONArray("data");
                friendsInfo = new Bundle[data.length()];
                for (int i = 0; i < data.length(); i++) {
                    JSONObject temp = data.getJSONObject(i);
                    Bundle friendInfo = new Bundle();
                    if (FriendType.INVITED == friendType) {
                        friendInfo.putString(KEY_INVITE_TOKEN, temp.optString("id"));
                    } else {
                        friendInfo.putString(KEY_FBID, temp.optString("id"));
                    }
                    friendInfo.putString(KEY_NAME, temp.optString("name"));
                    // Reads the nested picture.data.url value; optString gives an empty string
                    // when url is absent.
                    friendInfo.putString(KEY_PICTURE, temp.optJSONObject("picture").optJSONObject("data").optString("url"));
                    friendsInfo[i] = friendInfo;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                friendsInfo = null;
            }
        }
        return friendsInfo;
    }

    /**
     * Registers the result callback on the shared manager, joins the recipient ids and shows a
     * game request dialog; the result is delivered through onActivityResult.
     */
    private void showRequestDialog(Activity activity, String title, String message, String objectId, String[] to, final FriendType type, final FBCallback<Integer, Bundle> callback) {
        GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                LogHelper.i(TAG, "showRequestDialog onSuccess type=" + type.toString());
                Bundle bundle = new Bundle();
                bundle.putString(KEY_REQUESTID, result.getRequestId());
                // The request id and the recipient list returned by the dialog are passed back to
                // the caller.
                bundle.putStringArrayList(KEY_FRIENDSID, (ArrayList<String>) result.getRequestRecipients());
                callback.onResult(SUCCESS, bundle);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "showRequestDialog onCancel type=" + type.toString());
                // Cancel passes a null bundle, unlike the error case, which always sends a bundle.
                callback.onResult(CANCEL, null);
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.e(TAG, "showRequestDialog onError type=" + type.toString() + " error:" + error.getMessage());
                Bundle bundle = new Bundle();
                if (error != null) {
                    bundle.putString(KEY_MSG, error.getMessage());
                }
                callback.onResult(FAILED, bundle);

            }
        });

        // Joins the ids with commas and then drops the trailing one: ["a","b"] becomes "a,b," and
        // then "a,b".
        StringBuilder builder = new StringBuilder();
        for (String temp : to) {
            builder.append(temp).append(",");
        }
        String toString = builder.substring(0, builder.length() - 1);
        GameRequestContent.Builder content = new GameRequestContent.Builder();
        content.setTitle(title).setMessage(message).setTo(toString);
        // Only in-game gift requests get the SEND action and the object id; invites go out as
        // plain requests.
        if (FriendType.INGAME == type) {
            content.setActionType(GameRequestContent.ActionType.SEND).setObjectId(objectId);
        }
        gameRequestDialog.show(content.build());

    }

    /**
     * Returns the requested permissions missing from the current token's granted set, in request
     * order; a null request list gives an empty list.
     */
    public List<String> getUnGrantedPermission(List<String> requestGrantPermission) {
        List<String> unGrantedPerList = new ArrayList<String>();
        // Throws if there is no current token; the only caller in this class checks for a
        // non-expired token first. With an empty granted set every requested permission is
        // missing.
        Set<String> grantedPer = AccessToken.getCurrentAccessToken().getPermissions();
        if (requestGrantPermission == null || grantedPer == null) {
            return unGrantedPerList;
        }
        for (String per : requestGrantPermission) {
            if (grantedPer.contains(per)) {
                continue;
            }
            unGrantedPerList.add(per);
        }
        return unGrantedPerList;
    }
}
