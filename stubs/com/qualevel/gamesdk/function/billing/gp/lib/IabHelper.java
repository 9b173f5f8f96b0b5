// Stand-in for the Google Play billing helper. It answers unpaid: setup succeeds, every asked
// product has details, nothing is owned, and a purchase flow ends with response 1 (user
// cancelled). Only a test's own call (testPayNextPurchase, testOwn) can make a purchase go through
// or leave an owned purchase. No key is read. Answers come on the main looper.
package com.qualevel.gamesdk.function.billing.gp.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final String TAG = "IabHelper";
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean payNext;

    public boolean mDisposed = false;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** A test's own call: the next purchase flow is paid. */
    public static synchronized void testPayNextPurchase() {
        payNext = true;
    }

    /** A test's own call: the store holds an owned, unconsumed purchase. */
    public static synchronized void testOwn(Purchase purchase) {
        OWNED.add(purchase);
    }

    private static synchronized boolean takePayment() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("startSetup");
        main.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(OWNED, querySkuDetails ? moreSkus : null);
        }
        log("queryInventoryAsync " + moreSkus);
        main.post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) {
        log("launchPurchaseFlow " + sku);
        if (takePayment()) {
            final Purchase purchase = new Purchase(sku, extraData);
            synchronized (IabHelper.class) {
                OWNED.add(purchase);
            }
            main.post(() -> listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase));
        } else {
            main.post(() -> listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null));
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static synchronized IabResult consume(Purchase purchase) {
        return OWNED.remove(purchase) ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(8, "Item not owned: " + purchase.getSku());
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = consume(purchase);
        main.post(() -> listener.onConsumeFinished(purchase, result));
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        final List<IabResult> results = new ArrayList<>();
        for (Purchase purchase : purchases) {
            results.add(consume(purchase));
        }
        main.post(() -> listener.onConsumeMultiFinished(purchases, results));
    }

    public void dispose() {
        mDisposed = true;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
