/*
 * Sends social-centre requests in one of two ways: as a plain post through DoRequestUtils, or with
 * an image as a multipart upload of a temporary file. Both replies go through one callback
 * factory. The reply's "result" field chooses between success and a server error, with "msg" as
 * the error text. A transport failure, or a failure to write the temporary file, becomes a network
 * error.
 */
package com.qualevel.gamesdk.function.facebook;

import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.RequestModel;
import com.qualevel.gamesdk.net.DoRequestUtils;
import com.qualevel.gamesdk.net.NetRequestUtils;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Posts the social centre's requests and sorts the reply: result 1 is success, any other result a
 * server error, and a failed transport a network error.
 */
public class SocialApi {

    public static final String TAG = SocialApi.class.getSimpleName();
    /** The form field the shared image is uploaded under. */
    public static final String IMAGE_PARAM = "image";

    public interface SocialCallback {
        void onSocialSuccess(JSONObject result);

        void onServerError(String errorMessage);

        void onNetworkError();
    }

    private final SocialCallback mCallback;

    public SocialApi(SocialCallback callback) {
        this.mCallback = callback;
    }

    public void compatiblePost(String url, HttpRequestEntity entity) {
        DoRequestUtils.doRequest(new RequestModel(url, entity), replyCallback(null));
    }

    /**
     * Posts the entity as a multipart form with the bytes as an image file part.
     */
    public void compatiblePostWithBytes(String url, HttpRequestEntity entity, byte[] bytes) {
        File image;
        try {
            // The bytes are written to a temporary file because uploadFile takes a file path. The
            // file is deleted when either reply arrives.
            image = File.createTempFile("share", ".jpg");
            try (FileOutputStream out = new FileOutputStream(image)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            LogHelper.e(TAG, "compatiblePostWithBytes", e);
            mCallback.onNetworkError();
            return;
        }
        NetRequestUtils.getInstance().uploadFile(null, url, IMAGE_PARAM, image.getPath(),
                entity.buildRequestEntityForSend(), false, replyCallback(image));
    }

    /**
     * upload is the temporary file to remove once the reply comes, or null for plain posts.
     * Deletion happens before the caller's callback, so it is done even if that callback throws.
     */
    private NetUtil.DataCallback<JSONObject> replyCallback(final File upload) {
        return new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                deleteUpload(upload);
                // optInt gives 0 for a missing or non-numeric result, so such a reply counts as a
                // server error. optString gives "" for a missing msg.
                if (reply.optInt("result") == 1) {
                    mCallback.onSocialSuccess(reply);
                } else {
                    mCallback.onServerError(reply.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                deleteUpload(upload);
                LogHelper.w(TAG, "request failed: " + error);
                mCallback.onNetworkError();
            }
        };
    }

    private static void deleteUpload(File upload) {
        if (upload != null) {
            upload.delete();
        }
    }
}
