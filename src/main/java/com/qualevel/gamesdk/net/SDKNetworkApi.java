package com.qualevel.gamesdk.net;

import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.RequestModel;

import org.json.JSONObject;

/**
 * Posts a request through DoRequestUtils and sorts the reply: result 1 is success, any other
 * result a server error, and a failed transport a network error.
 */
public class SDKNetworkApi {

    public interface SDKNetworkCallback {
        void onSDKSuccess(JSONObject reply);

        void onServerError(String msg);

        void onNetworkError();
    }

    private final SDKNetworkCallback mCallback;

    public SDKNetworkApi(SDKNetworkCallback callback) {
        this.mCallback = callback;
    }

    public void compatiblePost(String url, HttpRequestEntity entity) {
        DoRequestUtils.doRequest(new RequestModel(url, entity), new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                // A reply without a "result" field reads as 0 and so goes to onServerError; a
                // missing "msg" arrives as "".
                if (reply.optInt("result") == 1) {
                    mCallback.onSDKSuccess(reply);
                } else {
                    mCallback.onServerError(reply.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                // The transport's error text is dropped; the caller learns only that the network
                // failed.
                mCallback.onNetworkError();
            }
        });
    }
}
