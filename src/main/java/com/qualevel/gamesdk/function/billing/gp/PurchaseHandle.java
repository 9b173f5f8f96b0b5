/*
 * Backend side of a Google Play purchase. requestServerOrderId creates a server order before the
 * store flow starts, and requestServerSendGoods sends the purchase receipt once the purchase is
 * consumed. Both add config values, a millisecond timestamp and an MD5 signature over a fixed
 * concatenation to the caller's Bundle. They then post it under Constant.PHP_STORE_URL through
 * SDKNetworkApi and map the three network outcomes onto RequestCallback codes 1, 0 and 10001. The
 * Bundle passed in is changed in place before being wrapped in an HttpRequestEntity.
 */
package com.qualevel.gamesdk.function.billing.gp;

import android.os.Bundle;

import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.net.SDKNetworkApi;
import com.qualevel.gamesdk.util.CommonUtils;

import org.json.JSONObject;

public class PurchaseHandle implements IPurchaseHandle {

    @Override
    public String getCurrentSku() {
        // Always returns null; no SKU is tracked in this handler.
        return null;
    }

    @Override
    public void requestServerOrderId(Bundle bundle, final RequestCallback callback) {
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String userId = UserInformation.getInstance().getUserId();
        String secrectKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
        String loginAccount = UserInformation.getInstance().getLogin_account();
        String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");

        // Read from the caller's bundle; a missing key yields null, which string concatenation
        // puts into the signature as the text "null".
        String serverId = bundle.getString("serverId");
        String outOrderID = bundle.getString("cpOrderId");
        String purchaseSku = bundle.getString("productId");

        String localMoney = bundle.getString("localMoney");
        String localCurrency = bundle.getString("localCurrency");


        // The field order is part of the signature: reordering or adding a field changes the
        // digest sent as sign. localMoney and localCurrency must already be in the bundle before
        // this point.
        String sign = secrectKey + gameId + serverId + loginAccount + purchaseSku + outOrderID + localMoney + localCurrency + timeStamp;
        String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);

        bundle.putString("loginAccount", loginAccount);
        bundle.putString("userId", userId);
        bundle.putString("localMoney", localMoney);
        bundle.putString("localCurrency", localCurrency);
        bundle.putString("sign", encryptionSign);
        bundle.putString("timeStamp", timeStamp);

        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));

        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);

        SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(new SDKNetworkApi.SDKNetworkCallback() {
            @Override
            public void onNetworkError() {
                Bundle resultBundle = new Bundle();
                // 10001 carries an empty bundle, so a reader of msg gets null.
                callback.onResult(10001, resultBundle);
            }

            @Override
            public void onSDKSuccess(JSONObject jsonData) {
                Bundle resultBundle = new Bundle();
                // The order id is read from the nested data object of the reply.
                String orderId = jsonData.optJSONObject("data").optString("orderId");
                resultBundle.putString("orderId", orderId);
                callback.onResult(1, resultBundle);
            }

            @Override
            public void onServerError(String message) {
                Bundle resultBundle = new Bundle();
                resultBundle.putString("msg", message);
                // Status 0 passes the server's message on under msg.
                callback.onResult(0, resultBundle);
            }
        });

        // Order creation posts to google_play/submit; delivery uses google_play/callback.
        sdkNetworkApi.compatiblePost(Constant.PHP_STORE_URL + "google_play/submit", requestEntity);
    }

    @Override
    public void requestServerSendGoods(Bundle bundle, final RequestCallback callback) {
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String secrectKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");

        // These three values come from the consumed Purchase: its JSON, its signature and its
        // developer payload, which carries the server order id.
        String purchaseData = bundle.getString("purchaseData");
        String dataSignature = bundle.getString("dataSignature");
        String orderId = bundle.getString("orderId");

        // The signature covers the config SECRETKEY value, the receipt, its signature, the order
        // id and the timestamp, in that order.
        String sign = secrectKey
                + purchaseData
                + dataSignature
                + orderId
                + timeStamp;

        String encrytionSign = CommonUtils.getMd5EncryptionStr(sign);

        bundle.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", encrytionSign);

        bundle.putString("purchaseData", purchaseData);
        bundle.putString("dataSignature", dataSignature);
        bundle.putString("orderId", orderId);
        bundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));

        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);

        SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(new SDKNetworkApi.SDKNetworkCallback() {
            @Override
            public void onNetworkError() {
                Bundle resultBundle = new Bundle();
                callback.onResult(10001, resultBundle);
            }

            @Override
            public void onSDKSuccess(JSONObject jsonData) {
                Bundle resultBundle = new Bundle();
                String orderId = jsonData.optJSONObject("data").optString("orderId");
                resultBundle.putString("orderId", orderId);
                // The two config values are returned with the order id so the caller can pass them
                // to its purchase event hook.
                String appId = AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_ID");
                String label = AtlasGameSDK.reflectSDKConfigValue("ADWORDS_PURCHASE_LABEL");
                resultBundle.putString("id", appId);
                resultBundle.putString("purchaseLabel", label);
                callback.onResult(1, resultBundle);
            }

            @Override
            public void onServerError(String message) {
                Bundle resultBundle = new Bundle();
                resultBundle.putString("msg", message);
                // Server failure maps to 0 with msg, as in order creation.
                callback.onResult(0, resultBundle);
            }
        });

        sdkNetworkApi.compatiblePost(Constant.PHP_STORE_URL + "google_play/callback", requestEntity);
    }
}
