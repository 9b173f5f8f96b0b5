/*
 * Wraps each social backend call in a static helper that builds an HttpRequestEntity from the
 * caller's Bundle, adds a server-corrected Unix timestamp, and posts it through a SocialApi whose
 * callback turns the JSON reply into a typed result for a BussinessCallback.
 * requestServerTimestamp is meant to run first: it stores the server-minus-local clock offset in
 * the Bundle under DIFFERENCE, and the other request methods read that offset back to compute
 * TIMESTAMP. Most replies go through paraseJsonData, which shows the server's msg as a Toast when
 * result is not 1 and otherwise returns the data object. File2byte loads a file into memory for
 * the upload request.
 */
package com.qualevel.gamesdk.function.facebook.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.function.facebook.SocialApi;
import com.qualevel.gamesdk.function.facebook.bean.AwardRecordItem;
import com.qualevel.gamesdk.function.facebook.bean.GiftItem;
import com.qualevel.gamesdk.function.facebook.bean.ShareContent;
import com.qualevel.gamesdk.function.facebook.bean.SocialInfo;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName FBSocailBussinessCallsUtils
 * @Description 解析serve请求数据
 */
public class FBSocailBussinessCallsUtils {
    /**
     * Log tag for the network-error warnings written by requestServerSocialInitial and
     * requestServerShareContent.
     */
    public static final String TAG = FBSocailBussinessCallsUtils.class
            .getSimpleName();

    /**
     * 回调接口
     *
     * @param <T>
     */
    public static interface BussinessCallback<T> {
        /**
         * Receives the parsed result. For requestServerLiked this may be null, because that method
         * passes the data object on without checking it.
         */
        public void onSuccess(T result);

        /**
         * Receives the server's msg, the localized network-error text, or a fixed text when the
         * upload file cannot be read.
         */
        public void onError(String errorMsg);
    }

    /**
     * 请求服务器时间戳
     *
     * @param activity
     * @param bundle
     * @param url
     * @param callback
     */
    public static void requestServerTimestamp(final Activity activity,
                                              final Bundle bundle, final String url,
                                              final BussinessCallback<Bundle> callback) {

        // No timestamp is added here, because the clock offset is not known until this reply
        // arrives.
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(activity,jsonObject);
                // A reply without "data" gives null, and the caller gets onError.
                if(data == null){
                    callback.onError(jsonObject.optString("msg"));
                }else{
                    long sTimestamp = data.optLong(TIMESTAMP);
                    long mTimestamp = System.currentTimeMillis() / 1000;
                    // The offset is server seconds minus local seconds. For example, a server time
                    // of 5100 and a local time of 5000 give 100, which later requests add to their
                    // own clock.
                    long difference = sTimestamp - mTimestamp;
                    // The offset is written into the same Bundle that was passed in, so later
                    // requests must be given this Bundle or one holding DIFFERENCE. Bundle.getLong
                    // returns 0 for a missing key, so without it those requests send plain local
                    // time.
                    bundle.putLong(DIFFERENCE, difference);
                    callback.onSuccess(bundle);
                }
            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {
                // The error text is looked up by resource name through ResourceUtils, using the
                // Activity as context.
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));
            }
        });
        // The request is sent here, and the reply arrives later through the SocialCallback above.
        socialApi.compatiblePost(url, requestEntity);
    }

    /**
     * @param activity
     * @param bundle
     * @param filePath
     * @param url
     * @param callback
     */
    public static void requestServerUploadFile(final Activity activity,
                                               Bundle bundle, final String filePath, final String url,
                                               final BussinessCallback<JSONObject> callback) {
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        // Corrected timestamp: local seconds plus the stored offset. For example, a local time of
        // 5050 with an offset of 100 sends 5150.
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = bundle.getLong(DIFFERENCE);
        requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(activity,jsonObject);
                // When data is null, no callback method runs here. If result was not 1,
                // paraseJsonData has already shown msg as a Toast.
                if(data != null){
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));
            }
        });
        // The whole file is read into memory before posting. A null array means the file was
        // missing or unreadable, and then no request is sent.
        byte[] bytes = File2byte(filePath);
        if (bytes != null) {
            socialApi.compatiblePostWithBytes(url, requestEntity, bytes);
        } else {
            callback.onError("file parse to byte[] error!");
        }
    }


    /**
     * 请求服务器社交初始化
     *
     * @param activity
     * @param bundle
     * @param url
     * @param callback
     */
    public static void requestServerSocialInitial(final Activity activity,
                                                  final Bundle bundle, final String url,
                                                  final BussinessCallback<SocialInfo> callback) {
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = bundle.getLong(DIFFERENCE);
        requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(activity,jsonObject);
                if(data != null){
                    // SocialInfo is built directly from the data object. A null data object never
                    // reaches this point.
                    SocialInfo socialInfo = new SocialInfo(data);
                    callback.onSuccess(socialInfo);
                }
            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {
                LogHelper.w(TAG,"requestServerSocialInitial  onNetworkError------------");
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));
            }
        });
        socialApi.compatiblePost(url, requestEntity);
    }


    /**
     * @param activity
     * @param bundle
     * @param url
     * @param callback
     */
    public static void requestServerShareContent(final Activity activity,
                                                 final Bundle bundle, final String url,
                                                 final BussinessCallback<ShareContent> callback) {
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = bundle.getLong(DIFFERENCE);
        requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(activity,jsonObject);
                if(data != null){
                    // Each platform section is read with optJSONObject, so a missing FACEBOOK or
                    // LINE key passes null to that constructor.
                    ShareContent.Facebook facebook = new ShareContent.Facebook(data.optJSONObject("FACEBOOK"));
                    ShareContent.Line line = new ShareContent.Line(data.optJSONObject("LINE"));
                    ShareContent content = new ShareContent(facebook,line);
                    callback.onSuccess(content);
                }
            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {
                LogHelper.w(TAG,"requestServerShareContent onNetworkError------------");
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));
            }
        });
        socialApi.compatiblePost(url, requestEntity);
    }

    /**
     * 给服务器上传用户点赞行为
     *
     * @param activity
     * @param bundle
     * @param url
     * @param callback
     */
    public static void requestServerLiked(final Activity activity,
                                          final Bundle bundle, final String url,
                                          final BussinessCallback callback) {
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = bundle.getLong(DIFFERENCE);
        requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                // The data object is forwarded without a null check, so onSuccess can receive null
                // when result is not 1 or data is absent. The raw callback type accepts any value.
                callback.onSuccess(paraseJsonData(activity,jsonObject));
            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {

                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));

            }
        });
        socialApi.compatiblePost(url, requestEntity);

    }


    /***
     * 请求后台，确认邀请好友成功
     */

    public static void requestServerInvited(final Activity activity, final Bundle bundle,
                                            final String requestId, List<String> friendsId, final String url,
                                            final BussinessCallback<JSONObject> callback) {

        // Joins the ids with commas, then drops the last comma, so [a, b, c] becomes a,b,c.
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : friendsId) {
            stringBuilder.append(id).append(",");
        }
        String ids = stringBuilder.substring(0, stringBuilder.length() - 1);

        HttpRequestEntity entity = new HttpRequestEntity(bundle);
        // requestId and the joined invitee ids are added on top of the Bundle's parameters.
        entity.put(REQUESTID, requestId);
        entity.put(INVITEES, ids);
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = bundle.getLong(DIFFERENCE);
        entity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                // The raw response is passed on; SocialApi sends a result != 1 to onServerError.
                callback.onSuccess(jsonObject);
            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);

            }


            @Override
            public void onNetworkError() {
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));

            }
        });
        socialApi.compatiblePost(url, entity);
    }


    /**
     * @param activity
     * @param bundle
     * @param url
     * @param callback
     */
    public static void requestServerAwardList(final Activity activity,
                                              final Bundle bundle, final String url,
                                              final BussinessCallback<List<GiftItem>> callback) {
        HttpRequestEntity entity = new HttpRequestEntity(bundle);
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = bundle.getLong(DIFFERENCE);
        entity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                // The list is created before parsing, so it can be handed to onSuccess even when
                // data is null.
                List<GiftItem> giftsList = new ArrayList<>();
                JSONObject data = paraseJsonData(activity,jsonObject);
                if(data != null){
                    try {
                        // A missing REWARD_LIST key or a bad element throws, and the list is
                        // cleared, so the caller gets an empty list through onSuccess.
                        JSONArray rewardList = data.getJSONArray(REWARD_LIST);
                        List<Double> numList = new ArrayList<>();
                        for (int i = 0; i < rewardList.length(); i++) {
                            GiftItem item = new GiftItem(rewardList.getJSONObject(i));
                            giftsList.add(item);
                            numList.add(Double.valueOf(item.getTargetCount()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Clearing the list means a bad reply yields an empty list rather than a
                        // partial one.
                        giftsList.clear();
                    }

                }
                // onSuccess runs even when data is null, in which case it gets an empty list.
                callback.onSuccess(giftsList);
            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));
            }
        });
        socialApi.compatiblePost(url, entity);
    }

    /**
     * @param activity
     * @param bundle
     * @param rewardType
     * @param rewardId
     * @param url
     * @param callback
     */
    public static void requestServerGetGift(final Activity activity,
                                            final Bundle bundle, final String rewardType,
                                            final int rewardId, final String url,
                                            final BussinessCallback<String> callback) {
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = bundle.getLong(DIFFERENCE);
        requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        requestEntity.put(REWARD_TYPE, rewardType);
        // A rewardId of 0 is treated as none, so the parameter is left out rather than sent as 0.
        if (rewardId != 0) {
            requestEntity.put(REWARD_ID, rewardId);
        }

        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(activity,jsonObject);
                if(data != null ){
                    // Only the rewardType echoed back in data is passed on. optString gives an
                    // empty string when the key is absent.
                    String type = data.optString(REWARD_TYPE);
                    callback.onSuccess(type);
                }

            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));
            }
        });
        socialApi.compatiblePost(url, requestEntity);

    }

    /**
     * @param activity
     * @param bundle
     * @param url
     * @param callback
     */
    public static void requestServerGiftRecord(final Activity activity,
                                               final Bundle bundle, final String url,
                                               final BussinessCallback<List<AwardRecordItem>>callback) {
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = bundle.getLong(DIFFERENCE);
        requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(activity,jsonObject);
                List<AwardRecordItem> awardsList = new ArrayList<>();
                if (data != null) {
                    try {
                        // Here the catch does not clear the list, so a failure partway through
                        // keeps the items read so far and onSuccess may get a partial list.
                        JSONArray recordList = data.getJSONArray(RECORD_LIST);
                        for (int i = 0; i < recordList.length(); i++) {
                            AwardRecordItem item = new AwardRecordItem(recordList.getJSONObject(i));
                            awardsList.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // onSuccess runs even when data is null, in which case it gets an empty list.
                callback.onSuccess(awardsList);
            }


            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));
            }
        });
        socialApi.compatiblePost(url, requestEntity);

    }


    /**
     * 上传分享行为
     */
    public static void requestServerShared(final Activity activity,
                                           final Bundle params,
                                           final String postId,
                                           final String url,
                                           final BussinessCallback<String> callback) {

        HttpRequestEntity requestEntity = new HttpRequestEntity(params);
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = params.getLong(DIFFERENCE);
        requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        // postId is sent only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(postId)) {
            requestEntity.put(POST_ID, postId);
        }
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                // SocialApi sends a result != 1 to onServerError; the top-level "msg" goes to
                // onSuccess, and "" if it is absent.
                callback.onSuccess(jsonObject.optString("msg"));
            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));
            }
        });

        socialApi.compatiblePost(url, requestEntity);

    }

    /**
     * Works like the overload above, but also sends shareType and returns the shareType echoed in
     * the reply's data instead of the top-level msg.
     */
    public static void requestServerShared(final Activity activity,
                                           final Bundle params, final String postId, final String shareType,
                                           final String url, final BussinessCallback<String> callback) {

        HttpRequestEntity requestEntity = new HttpRequestEntity(params);
        long mTimestamp = System.currentTimeMillis() / 1000;
        long diff = params.getLong(DIFFERENCE);
        requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp + diff));
        if (!TextUtils.isEmpty(postId)) {
            requestEntity.put(POST_ID, postId);
        }
        // shareType is always put, unlike postId, which is optional.
        requestEntity.put(SHARE_TYPE, shareType);
        SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject data = paraseJsonData(activity,jsonObject);
                if(data != null ){
                    String type = data.optString(SHARE_TYPE);
                    callback.onSuccess(type);
                }
            }

            @Override
            public void onServerError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onNetworkError() {
                callback.onError(activity.getString(ResourceUtils
                        .getStringId(activity, "sdk_network_error_text")));
            }
        });

        socialApi.compatiblePost(url, requestEntity);

    }

    //-------------以下是工具方法----------------------

    /**
     * 解析服务器数据
     *
     * @param activity
     * @param jsonObject
     */
    private static JSONObject paraseJsonData(Activity activity, JSONObject jsonObject) {
        // optInt gives 0 when result is missing or not numeric, and 0 counts as failure.
        int resultState = jsonObject.optInt("result");
        JSONObject data = null;
        if (1 == resultState) {
            // optJSONObject gives null when data is absent or not an object. A reply with result 1
            // and no data therefore also returns null, but shows no Toast.
            data = jsonObject.optJSONObject("data");


        } else {
            String msg = jsonObject.optString("msg");
            // The message is shown to the user here. requestServerTimestamp also forwards the same
            // msg to onError.
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        return data;
    }



    /**
     * Reads the file in 1024-byte chunks, so a 2500-byte file takes reads of 1024, 1024 and 452
     * bytes before read returns -1. Returns null when the file is missing or a read fails, and
     * requestServerUploadFile treats null as an error.
     */
    public static byte[] File2byte(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            // toByteArray still works after close, because closing a ByteArrayOutputStream has no
            // effect on its contents.
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;

    }

    /**
     * TIMESTAMP is the request key for the corrected time, and also the key for the server time in
     * requestServerTimestamp's reply.
     */
    public static final String TIMESTAMP = "timestamp";
    /**
     * Bundle key under which requestServerTimestamp stores the clock offset in seconds.
     */
    public static final String DIFFERENCE = "difference";
    public static final String SHARE_TYPE = "shareType";
    public static final String POST_ID = "postId";
    /**
     * The two list keys are read with getJSONArray, so a missing key throws JSONException inside
     * the list parsers.
     */
    public static final String REWARD_LIST = "reward_list";
    public static final String REWARD_TYPE = "rewardType";
    public static final String REWARD_ID = "rewardId";
    public static final String RECORD_LIST = "record_list";
    /**
     * Sent only by requestServerInvited, holding the comma-joined friend ids.
     */
    public static final String INVITEES="invitees";
    /**
     * Sent only by requestServerInvited, alongside the invitees.
     */
    public static final String REQUESTID="requestId";


}
