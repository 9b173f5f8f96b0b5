/*
 * Static billing helpers that call the SDK backend and Google Play in-app billing and report
 * results through callbacks. getThirdPayment asks the backend for a third-party payment status and
 * stores it as a boolean preference. getUserBindStatus reads a binding flag, fills the
 * UserInformation singleton when the account is bound, and maps the reply onto BindCallback.
 * requestGoogleSkuDetail builds a fresh IabHelper from the GOOGLE_API_KEY config value and calls
 * getSkuDetail only after setup succeeds; getSkuDetail returns one JSON string per requested SKU
 * as a map. The class keeps no state of its own between calls.
 */
package com.qualevel.gamesdk.function.billing;

import android.app.Activity;

import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.BussinessCallsUtils;
import com.qualevel.gamesdk.function.billing.gp.lib.IabHelper;
import com.qualevel.gamesdk.function.billing.gp.lib.IabResult;
import com.qualevel.gamesdk.function.billing.gp.lib.Inventory;
import com.qualevel.gamesdk.function.billing.gp.lib.SkuDetails;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.StringVerifyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseManager {
    public static final String TAG = PurchaseManager.class.getSimpleName();
    public static final String PRODUCT_ID = "productId";
    public static final String SERVER_ID = "serverId";
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_LEVEL = "roleLevel";
    public static final String OUT_ORDER_ID = "outOrderId";
    /**
     * Preference key under which getThirdPayment stores the status flag.
     */
    public static final String THIRDPARTPAYMENTKEY = "thirdPartPaymentStatus";
    public static final String REMARK = "remark";
    public static final String UPGRADE_BILL = "upgradeBill";
    /**
     * 获取第三方支付状态
     */
    public static void getThirdPayment(final Activity activity, String roleId, String roleName, String roleLevel, String severId, String productId) {
        NetUtil.DataCallback<JSONObject> objectDataCallback = new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                int result = reply.optInt("result");
                // Only result 1 stores true; any other value stores false, including a reply with
                // no result field, because optInt returns 0 then.
                if (result == 1) {
                    ApplicationPrefUtils.setThridPayMentStatus(activity, THIRDPARTPAYMENTKEY, true);
                } else {
                    ApplicationPrefUtils.setThridPayMentStatus(activity, THIRDPARTPAYMENTKEY, false);
                }
            }

            @Override
            public void callbackError(String errorMessage) {
                // On a request error only a log line is written, so the previously stored status
                // stays in effect.
                LogHelper.i(TAG, "getThirdPayment error=" + errorMessage);
            }
        };
        // The backend call takes its arguments in a different order from this method: server id
        // first, then role id, name, level and product id.
        BussinessCallsUtils.getInstance().doGetThirdPaymentStatus2(activity, severId, roleId, roleName, roleLevel, productId, objectDataCallback);
    }

    public static void getUserBindStatus(Activity activity, BindCallback callback) {
        // One map per call, used only on the failure paths to carry a msg for status 0.
        final Map<String, String> callbackParams = new HashMap<>();

        BussinessCallsUtils.getInstance().getUserBindStatus(activity, new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                JSONObject dataObj = reply.optJSONObject("data");
                // Passed empty to onBinded(1, ...); the bound user is read from UserInformation
                // instead.
                Map<String, String> map = new HashMap<>();
                if (dataObj != null) {
                    int bindStatus = dataObj.optInt("IS_BINDING");
                    LogHelper.i(TAG, "upgradeAccount bindStatus:" + bindStatus);
                    // A missing IS_BINDING reads as 0 and is treated as unbound; any non-zero
                    // value counts as bound.
                    if (bindStatus == 0) {
                        callback.unBinded();
                    } else {
                        UserInformation.getInstance().setBind(true);
                        UserInformation.getInstance().setBinding_user(dataObj.optString("BINDING_USER"));
                        callback.onBinded(1, map);
                    }
                } else {
                    LogHelper.w(TAG, "upgradeAccount 获取绑定状态异常:" + reply);
                    callbackParams.put("msg", reply == null ? "null" : reply.toString());
                    // Status 0 with a msg tells the caller the bind state is unknown, which is
                    // distinct from unBinded.
                    callback.onBinded(0, callbackParams);
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "upgradeAccount--callbackError error:" + error);
                callbackParams.put("msg", error);
                callback.onBinded(0, callbackParams);
            }
        });
    }

    public static void requestGoogleSkuDetail(Activity activity, final List<String> skuList, final SDKCallback callback) {
        final String googleKey = AtlasGameSDK.reflectSDKConfigValue("GOOGLE_API_KEY");
        // Without a key no helper is built and the caller gets 10003 with null data right away.
        if (StringVerifyUtil.isEmpty(googleKey)) {
            LogHelper.e(TAG, "------getSkuDetail--------:GOOGLE_API_KEY is null");
            callback.onResult(10003, null);
        } else {
            final IabHelper mIabHelper = new IabHelper(activity, googleKey);
            mIabHelper.enableDebugLogging(true);
            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isFailure()) {
                        LogHelper.d(TAG, "---onIabSetupFinished---" + result.getMessage());
                        // Setup failure reports the same 10003 code as a missing key.
                        callback.onResult(10003, null);
                    } else {
                        getSkuDetail(mIabHelper, skuList, callback);
                    }
                }
            });
        }
    }

    private static void getSkuDetail(final IabHelper mIabHelper, final List<String> skuList, final SDKCallback callback) {
        // true asks for SKU details along with owned purchases, so getSkuDetails can return
        // entries for the listed SKUs.
        mIabHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                JSONObject dataJson = new JSONObject();
                // Every requested SKU gets a key: for skuList ["a","b"] where only "a" has
                // details, the result is {"a": its JSON, "b": ""}. A SKU listed twice keeps one
                // key.
                for (int i = 0; i < skuList.size(); i++) {
                    try {
                        String productId = skuList.get(i);
                        if (result.isFailure() || inv == null || inv.getSkuDetails(productId) == null) {
                            LogHelper.d(TAG, "---onQueryInventoryFinished---sku=" + productId + "result:" + result.getMessage());
                            dataJson.put(productId, "");
                        } else {
                            SkuDetails skuDetails = inv.getSkuDetails(productId);
                            dataJson.put(productId, skuDetails.getmJson());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Status 1 is sent even when the query failed; the failure then shows only as
                // empty values.
                callback.onResult(1, CommonUtils.jsonString2Map(dataJson.toString()));
            }
        });
    }

    /**
     * unBinded means no binding; onBinded carries 1 when bound and 0 with a msg entry when the
     * state could not be read.
     */
    public interface BindCallback {
        void unBinded();

        void onBinded(int statusCode, Map<String, String> params);
    }

}
