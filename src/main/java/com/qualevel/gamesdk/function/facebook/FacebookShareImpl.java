/*
 * Runs two kinds of Facebook share: a server-backed link share and a direct photo share. In the
 * link share, facebookShareWithImage checks the image, then requestServerTimestamp,
 * requestServerUploadFile, the Facebook share and requestServerShared run one after another, each
 * started from the previous step's success callback. requestBundle is the state these steps share:
 * "difference" and "token" are written into it and later requests are built from it. Failures in
 * that chain and its final success go to the SHARE callback looked up from SDKCallbackInstance,
 * while facebookSharePhoto reports to the callback its caller passes in.
 */
package com.qualevel.gamesdk.function.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualevel.gamesdk.callback.BaseCallback;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.SDKCallbackInstance;
import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.constant.StatusCode;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookShareImpl {

    public static final String TAG = FacebookShareImpl.class.getSimpleName();

    /**
     * Supplied by the caller. Each server step wraps it in a new HttpRequestEntity, and the chain
     * adds the clock offset and token to it as it goes.
     */
    private Bundle requestBundle;
    private Activity activity;
    /**
     * The link share needs this set. With the no-argument constructor it stays null, and new
     * File(null) in facebookShareWithImage throws NullPointerException.
     */
    private String imagePath;

    public FacebookShareImpl(Activity activity, Bundle extendBundle, String imagePath) {
        this.requestBundle = extendBundle;
        this.activity = activity;
        this.imagePath = imagePath;
    }

    /**
     * Leaves every field null, so only facebookSharePhoto and the static File2byte can be used on
     * an instance built this way.
     */
    public FacebookShareImpl() {

    }


    /**
     * First server step. Its only job is to learn the server clock so later requests can send
     * server-aligned timestamps; on success it continues to the upload step.
     */
    private void requestServerTimestamp() {
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        SocialApi callbackHttp = new SocialApi(new SocialApi.SocialCallback() {	// 请求服务器拿时间戳
            @Override
            public void onServerError(String message) {
                LogHelper.i(TAG, "requestServerTimestamp onServerError msg=" + message);
                shareCallbackResult(StatusCode.FAILED, message);
            }

            @Override
            public void onNetworkError() {
                String msg = "network connection error!";
                LogHelper.i(TAG, "requestServerTimestamp onNetworkError");
                if (activity != null) {
                    msg = activity.getString(ResourceUtils.getStringId(activity, "sdk_network_error_text"));
                }
                shareCallbackResult(StatusCode.FAILED, msg);
            }

            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject serverData = paraseJsonData(jsonObject);
                // A null result here, meaning result != 1 or no "data", ends the flow with a
                // failed share callback.
                if (serverData == null) {
                    shareCallbackResult(StatusCode.FAILED, jsonObject.optString("msg"));
                } else {
                    long sTimestamp = serverData.optLong("timestamp");// 服务器时间
                    // Converted to seconds to match the unit the difference is taken against.
                    long mTimestamp = System.currentTimeMillis()/1000;// 客户端时间
                    // Example: server 1000, client 990 gives difference 10. A later client reading
                    // of 995 is then sent as 1005.
                    long difference = sTimestamp - mTimestamp;
                    LogHelper.i(TAG, "requestServerTimestamp onSocialSuccess mTimestamp:" + mTimestamp + " difference:" + difference);
                    // Stored in the shared bundle so both later steps can correct their own fresh
                    // client time without asking the server again.
                    requestBundle.putLong("difference", difference);
                    requestServerUploadFile();
                }
            }
        });
        callbackHttp.compatiblePost(Constant.REQUEST_SERVER_TIMESTAMP_URL, httpRequestEntity);
    }

    /**
     * Posts the image bytes along with a corrected timestamp. The server's reply gives the title,
     * link, thumbnail, description and token for the Facebook share dialog.
     */
    private void requestServerUploadFile() {
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        long mTimestamp = System.currentTimeMillis()/1000;// 客户端时间
        // Reads the offset written by requestServerTimestamp. If that step never ran, getLong
        // returns 0 and the raw client time is sent.
        long diff = requestBundle.getLong("difference");
        // The current client time in seconds plus the offset, e.g. 995 + 10 sends "1005".
        httpRequestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        SocialApi callbackHttp = new SocialApi(new SocialApi.SocialCallback() {	// 请求服务器拿图片链接
            @Override
            public void onServerError(String message) {
                LogHelper.i(TAG, "requestServerUploadFile onServerError message=" + message);
                shareCallbackResult(StatusCode.FAILED, message);
            }

            @Override
            public void onNetworkError() {
                String msg = "network connection error!";
                LogHelper.i(TAG, "requestServerUploadFile onNetworkError");
                if (activity != null) {
                    msg = activity.getString(ResourceUtils.getStringId(activity, "sdk_network_error_text"));
                }
                shareCallbackResult(StatusCode.FAILED, msg);
            }

            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                JSONObject serverData = paraseJsonData(jsonObject);
                // As with the timestamp step, a response without result == 1 and "data" ends the
                // flow with a failed share callback.
                if (serverData == null) {
                    shareCallbackResult(StatusCode.FAILED, jsonObject.optString("msg"));
                } else {
                    LogHelper.i(TAG, "requestServerUploadFile onSocialSuccess object=" + serverData.toString());
                    // Absent keys come back as empty strings from optString, so the share is still
                    // attempted with blank fields.
                    String title = serverData.optString("TITLE");
                    String link = serverData.optString("LINK");
                    String thumb = serverData.optString("THUMB");
                    String description = serverData.optString("DESCRIPTION");
                    String token = serverData.optString("TOKEN");
                    // Written before the share dialog opens, so it is already in requestBundle
                    // when requestServerShared builds its entity.
                    requestBundle.putString("token", token);
                    FacebookWrapper.getInstance().facebookShare(activity, title, description, thumb, link, new FacebookWrapper.FBCallback<Integer, Bundle>() {
                        @Override
                        public void onResult(Integer resultCode, Bundle bundle) {
                            // Only success moves on to the reporting step. Any other wrapper
                            // result ends the flow here.
                            if (resultCode == FacebookWrapper.SUCCESS) {
                                String postId = bundle.getString("postId");
                                requestServerShared(postId);
                            } else {
                                String msg = activity.getString(ResourceUtils.getStringId(activity, "sdk_network_error_text"));
                                // The wrapper's own message takes precedence over the localized
                                // network text when it is non-empty.
                                String default_msg = bundle.getString("msg");
                                if (!TextUtils.isEmpty(default_msg)) {
                                    msg = default_msg;
                                }
                                shareCallbackResult(StatusCode.FAILED, msg);
                            }
                        }
                    });
                }
            }
        });
        // 获取要分享的图片的字节流
        byte[] uploadBuffer = File2byte(imagePath);
        // A null buffer means File2byte caught an IO error. The upload is skipped and a localized
        // missing-file message is reported instead.
        if (uploadBuffer != null) {
            callbackHttp.compatiblePostWithBytes(Constant.REQUEST_INGAME_SHARE_CONTENT_URL, httpRequestEntity, uploadBuffer);
        } else {
            String msg = "file parse to byte[] error!";
            if (activity != null) {
                msg = activity.getString(ResourceUtils.getStringId(activity, "sdk_file_not_exists"));
            }
            shareCallbackResult(StatusCode.FAILED, msg);
        }
    }

    /**
     * Last step: reports the finished share to the reward URL, again with a server-aligned
     * timestamp.
     */
    private void requestServerShared(String postId) {
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
        long mTimestamp = System.currentTimeMillis()/1000;// 客户端时间
        long diff = requestBundle.getLong("difference");
        httpRequestEntity.put("timestamp", String.valueOf(mTimestamp+diff));
        // A null or empty post id is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(postId)) {
            httpRequestEntity.put("postId", postId);
        }
        SocialApi callbackHttp = new SocialApi(new SocialApi.SocialCallback() {
            @Override
            public void onServerError(String message) {
                LogHelper.i(TAG, "requestServerShared onServerError message=" + message);
                shareCallbackResult(StatusCode.FAILED, message);
            }

            @Override
            public void onNetworkError() {
                LogHelper.i(TAG, "requestServerShared onNetworkError");
                String msg = "network connection error!";
                if (activity != null) {
                    msg = activity.getString(ResourceUtils.getStringId(activity, "sdk_network_error_text"));
                }
                shareCallbackResult(StatusCode.FAILED, msg);
            }

            @Override
            public void onSocialSuccess(JSONObject jsonObject) {
                String oStr = "null";
                if (jsonObject != null) {
                    oStr = jsonObject.toString();
                }
                LogHelper.i(TAG, "requestServerShared onSocialSuccess jsonObject=" + oStr);
                // Unlike the earlier steps, this reply is not checked with paraseJsonData. Any
                // onSocialSuccess counts as a successful share and passes along the reply's "msg".
                shareCallbackResult(StatusCode.SUCCESS, jsonObject.optString("msg"));
            }
        });
        callbackHttp.compatiblePost(Constant.REQUEST_INGAME_SHARE_REWARD_URL, httpRequestEntity);
    }

    /**
     * Public entry point of the link share. Opening a stream is only a check that the file can be
     * read; the bytes themselves are read later, in File2byte.
     */
    public void facebookShareWithImage() {
        File file = new File(imagePath);
        if (!file.exists()) {
            shareCallbackResult(StatusCode.FAILED, "file not exists!");
            return;
        }
        // Cleared when the open fails, so that the failure already reported is not followed by a
        // server request.
        boolean checkResult = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException exception) {
            checkResult = false;
            shareCallbackResult(StatusCode.FAILED, exception.getMessage());
        } finally {
            if (fis != null) {
                try {
                    // The stream is only a probe, so a failure while closing it is ignored.
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        if (checkResult) {
            requestServerTimestamp();
        }
    }

    /**
     * Direct photo share with no server calls. Every outcome reaches the given callback through
     * one map, holding "msg" and, on success, "postId".
     */
    public void facebookSharePhoto(final Activity activity,String imagePath, final SDKCallback callback){
        // Final so the anonymous wrapper callback can fill the same map that the early-failure
        // paths use.
        final Map<String, String> map = new HashMap<>();
        File file = new File(imagePath);
        if (!file.exists()) {
            LogHelper.e(TAG, "facebookShareWithImage " + imagePath + " is not exists!");
            map.put("msg","file not exists!");
            callback.onResult(StatusCode.FAILED, map);
            return;
        }
        boolean checkResult = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException exception) {
            checkResult = false;
            map.put("msg",exception.getMessage());
            callback.onResult(StatusCode.FAILED, map);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        if (checkResult) {
            try{
                // Exceptions thrown synchronously by the wrapper are caught below and reported as
                // FAILED with the exception message.
                FacebookWrapper.getInstance().facebookSharePhoto(activity, imagePath, new FacebookWrapper.FBCallback<Integer, Bundle>() {
                    @Override
                    public void onResult(Integer resultCode, Bundle bundle) {
                        if(resultCode==FacebookWrapper.SUCCESS){
                            String postId = bundle.getString("postId");
                            String msg = bundle.getString("msg");
                            map.put("postId",postId);
                            map.put("msg",msg);
                            callback.onResult(StatusCode.SUCCESS, map);
                        }else if(resultCode==FacebookWrapper.NOT_INSTALL_APP){
                            String msg = activity.getString(ResourceUtils.getStringId(activity, "sdk_not_install_facebook_app"));
                            map.put("msg",msg);
                            callback.onResult(StatusCode.FAILED, map);
                        }else {
                            String msg = bundle.getString("msg");
                            map.put("msg",msg);
                            callback.onResult(StatusCode.FAILED, map);
                        }
                    }
                });
            }catch (Exception e){
                map.put("msg",e.getMessage());
                callback.onResult(StatusCode.FAILED, map);
            }
        }

    }

    /**
     * Calls CommonUtils.imageCompress on the path first, so the bytes returned are whatever the
     * file holds after that call. Returns null on FileNotFoundException or IOException.
     */
    public static byte[] File2byte(String filePath) {
        byte[] buffer = null;
        try {
            CommonUtils.imageCompress(filePath);
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads in 1 KB chunks until -1. For example, a 2500-byte file reads 1024, 1024 and
            // 452 bytes, then ends.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Returns the "data" object only when "result" is 1. A missing "result" reads as 0, and result
     * 1 without "data" also yields null; either way the callers report failure.
     */
    private JSONObject paraseJsonData(JSONObject reply) {
        int result = reply.optInt("result");
        JSONObject data = null;
        if (1 == result) {
            data = reply.optJSONObject("data");
        } else {
            String message = reply.optString("msg");
            LogHelper.w(TAG, "paraseJsonData message=" + message);
        }
        return data;
    }

    /**
     * Looks up the SHARE callback at call time and sends a new map whose only entry is "msg",
     * which may be null or empty.
     */
    private void shareCallbackResult(int resultCode, String message) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("msg", message);
        BaseCallback callback= SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SHARE);
        callback.onResult(resultCode,map);
    }
}
