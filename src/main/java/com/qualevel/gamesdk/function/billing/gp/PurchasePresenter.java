/*
 * Drives one Google Play purchase from billing setup to delivery and reports the outcome through
 * the SDK's PURCHASE callback. Calls must come in order: initIabHelper, setupIabHelper,
 * startQueryInventory after onSetupFinished, then startPurchaseSku after onRequestFinished gives
 * the server order id, with handleActivityResult passing the store's activity result to the
 * helper. The query first consumes and delivers any purchases already owned; only when none are
 * owned does it read local price and currency and request a server order. A finished purchase is
 * consumed, then sent through the static IPurchaseHandle for delivery. Failures go through
 * purchaseException, which reports status 0 and disposes.
 */
package com.qualevel.gamesdk.function.billing.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qualevel.gamesdk.callback.SDKCallbackInstance;
import com.qualevel.gamesdk.function.billing.gp.lib.IabHelper;
import com.qualevel.gamesdk.function.billing.gp.lib.IabResult;
import com.qualevel.gamesdk.function.billing.gp.lib.Inventory;
import com.qualevel.gamesdk.function.billing.gp.lib.Purchase;
import com.qualevel.gamesdk.function.billing.gp.lib.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PurchasePresenter {
    public static final String TAG = PurchasePresenter.class.getSimpleName();

    /**
     * Created by initIabHelper; every later call uses it.
     */
    private IabHelper mIabHelper;
    /**
     * Set by startQueryInventory and used both to look up price details and to launch the purchase
     * flow.
     */
    private String purchaseSku;
    /**
     * Bundle from startQueryInventory that gets the local price fields added and is then sent to
     * create the server order.
     */
    private Bundle requestBundle;
    /**
     * Set only by setupIabHelper and cleared by dispose, so it must be set before any listener or
     * server callback runs.
     */
    private IabPresenterResult presenterResult;
    /**
     * Static and cleared by dispose, so setIPurchaseHandle must be called again before each new
     * purchase.
     */
    private static IPurchaseHandle purchaseHandle;

    public static void setIPurchaseHandle(IPurchaseHandle handle) {
        purchaseHandle = handle;
    }

    /**
     * Null until initIabHelper, and setupIabHelper and dispose read it, so initIabHelper must run
     * first. It becomes true only after setup succeeds.
     */
    private AtomicBoolean iabSetupStatus = null;

    protected void initIabHelper(Context ctx, String publicKey) {
        mIabHelper = new IabHelper(ctx, publicKey);
        mIabHelper.enableDebugLogging(true);
        iabSetupStatus = new AtomicBoolean(false);
    }

    public void setupIabHelper(IabPresenterResult presenterResult) {
        // When setup already succeeded nothing happens, and the presenterResult given here is not
        // stored.
        if (!iabSetupStatus.get()) {
            this.presenterResult = presenterResult;
            mIabHelper.startSetup(setupListener);
        }
    }

    public void startQueryInventory(String skuId, Bundle startBundle) {
        this.purchaseSku = skuId;
        this.requestBundle = startBundle;
        // A one-item list, so SKU details are fetched only for the SKU being bought.
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        mIabHelper.queryInventoryAsync(true, skuList, queryFinishedListener);
    }

    public void startPurchaseSku(Activity act, int requestCode, String orderId) {
        // The server order id goes in as developer payload; requestIPuchaseSendGoods reads it back
        // with getDeveloperPayload as orderId.
        mIabHelper.launchPurchaseFlow(act, purchaseSku, requestCode, purchaseFinishedListener, orderId);
    }

    protected void purchaseException(int statusCode, String msg, boolean appendCode) {
        Map<String, String> purhcaseInfo = new HashMap<>();
        if (appendCode) {
            // With appendCode the code is prefixed, so status 10005 and message "Error" give
            // "[10005]Error".
            purhcaseInfo.put("msg", "[" + statusCode + "]" + msg);
        } else {
            purhcaseInfo.put("msg", msg);
        }
        SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE).onResult(0, purhcaseInfo);
        //异常就调用dispose釋放客戶端。
        dispose();
    }

    protected void requestIPuchaseOrderId(Bundle startBundle) {
        // Only status 1 continues the flow; 0 and 10001 end it through purchaseException, and any
        // other code is ignored.
        purchaseHandle.requestServerOrderId(startBundle, new RequestCallback() {
            @Override
            public void onResult(int statusCode, Bundle bundle) {
                switch (statusCode) {
                    case 1:
                        String orderId = bundle.getString("orderId");
                        presenterResult.onRequestFinished(orderId);
                        break;
                    case 0:
                    case 10001:
                        String msg = bundle.getString("msg");
                        purchaseException(statusCode, msg, true);
                        break;
                }
            }
        });
    }

    /**
     * isLastSku decides whether this delivery sends the PURCHASE success callback and disposes;
     * earlier deliveries in a batch only fire checkPurchaseEvent.
     */
    protected void requestIPuchaseSendGoods(Purchase purchase, final boolean isLastSku) {
        String sku = purchase.getSku();
        String purchaseData = purchase.getOriginalJson();
        String dataSignature = purchase.getSignature();
        String orderId = purchase.getDeveloperPayload();

        final Bundle bundle = new Bundle();
        bundle.putString("productId", sku);
        bundle.putString("purchaseData", purchaseData);
        bundle.putString("dataSignature", dataSignature);
        bundle.putString("orderId", orderId);
        purchaseHandle.requestServerSendGoods(bundle, new RequestCallback() {
            @Override
            public void onResult(int statusCode, Bundle bundle2) {
                switch (statusCode) {
                    case 1:
                        String orderId = bundle2.getString("orderId");
                        String id = bundle2.getString("id");
                        String label = bundle2.getString("purchaseLabel");
                        // Called on every successful delivery, including ones that are not the
                        // last.
                        presenterResult.checkPurchaseEvent(id, label);
                        if (isLastSku) {
                            Map<String, String> params = new HashMap<>();
                            params.put("productId", sku);
                            params.put("orderId", orderId);
                            SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE).onResult(1, params);
                            //發貨成功就調用dispose釋放客戶端。
                            dispose();
                        }
                        break;
                    case 0:
                    case 10001:
                        String msg = bundle2.getString("msg");
                        purchaseException(statusCode, msg, true);
                        break;
                }
            }
        });
    }

    public void dispose() {
        // The helper is disposed only when setup succeeded. onDispose runs before presenterResult
        // is cleared, so the host is told first.
        if (mIabHelper != null && iabSetupStatus.get()) {
            mIabHelper.dispose();
        }
        presenterResult.onDispose();
        iabSetupStatus.set(false);
        purchaseHandle = null;
        presenterResult = null;
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            if (result.isFailure()) {
                Log.d(TAG, "---onIabSetupFinished---" + result.getMessage());
                // Setup failure ends the purchase with code 10003.
                purchaseException(10003, result.getMessage(), true);
            } else {
                iabSetupStatus.compareAndSet(false, true);
                presenterResult.onSetupFinished();
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure()) {
                Log.d(TAG, "---onQueryInventoryFinished---result:" + result.getMessage());
                // Query failure ends the purchase with code 10004.
                purchaseException(10004, result.getMessage(), true);
            } else {
                List<Purchase> purchasedList = inv.getAllPurchases();
                Log.d(TAG, "-----onQueryInventoryFinished----" + purchasedList.toString());
                // Owned purchases are consumed and delivered first; in that case no new order is
                // created and no purchase flow follows.
                if (purchasedList.size() > 0) {
                    Log.d(TAG, "-----onQueryInventoryFinished----" + purchasedList.size());
                    mIabHelper.consumeAsync(purchasedList, consumeMultiListener);
                } else {
                    // Empty strings are sent when Play returns no details for the SKU.
                    String localCurrency = "";
                    String localMoney = "";

                    SkuDetails skuDetails = inv.getSkuDetails(purchaseSku);
                    Log.d(TAG, "---skuDetails---:" + skuDetails);
                    if (skuDetails != null) {
                        localCurrency = skuDetails.getCurrencyCode();
                        // Price in micro-units as given by Play, so a price of 0.99 arrives as
                        // "990000".
                        localMoney = skuDetails.getPriceMicros();
                    }
                    requestBundle.putString("localCurrency", localCurrency);
                    requestBundle.putString("localMoney", localMoney);
                    requestIPuchaseOrderId(requestBundle);
                }
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isFailure()) {
                // A user cancel maps to 10000 and any other purchase failure to 10005.
                if (result.getResponse() == 1 /*BILLING_RESPONSE_RESULT_USER_CANCELED*/ || result.getResponse() == -1005 /*IABHELPER_USER_CANCELLED*/) {
                    purchaseException(10000, "User Canceled", true);
                } else {
                    purchaseException(10005, result.getMessage(), true);
                }
            } else {
                // Consuming before delivery lets the same SKU be bought again.
                mIabHelper.consumeAsync(info, consumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isFailure()) {
                purchaseException(10006, result.getMessage(), true);
            } else {
                // A single new purchase is always the last one, so its delivery completes the
                // flow.
                requestIPuchaseSendGoods(purchase, true);
            }
        }
    };

    IabHelper.OnConsumeMultiFinishedListener consumeMultiListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchaseList, List<IabResult> results) {
            // results matches purchaseList by index; each result describes the purchase at the
            // same position.
            int resultsSize = results.size();
            for (int i = 0; i < resultsSize; i++) {
                IabResult result = results.get(i);
                if (result.isFailure()) {
                    Log.d(TAG, "OnConsumeMultiFinishedListener----" + purchaseList.get(i).toString());
                    purchaseException(10006, result.getMessage(), true);
                    // The first failed consume ends the loop; purchases before it were already
                    // sent for delivery as not last, so no success callback follows.
                    break;
                } else {
                    Log.d(TAG, "OnConsumeMultiFinishedListener----consume finished:" + purchaseList.get(i).getSku());
                    // With three purchases indices 0 and 1 give false and index 2 gives true.
                    boolean theLastNode = (i == resultsSize - 1 ? true : false);
                    requestIPuchaseSendGoods(purchaseList.get(i), theLastNode);
                }
            }
        }
    };

    /**
     * Host hooks: setup done, server order id ready for startPurchaseSku, a per-delivery event
     * with the two config values, and teardown.
     */
    public interface IabPresenterResult {
        void onSetupFinished();

        void onRequestFinished(String orderId);

        void checkPurchaseEvent(String id, String label);

        void onDispose();
    }
}
