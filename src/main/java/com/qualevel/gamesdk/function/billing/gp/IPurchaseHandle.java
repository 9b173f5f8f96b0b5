package com.qualevel.gamesdk.function.billing.gp;

import android.os.Bundle;

/**
 * The server side of a store purchase: getting an order id, and delivering the goods.
 */
public interface IPurchaseHandle {

    String getCurrentSku();

    /**
     * Replies arrive through the callback, not as a return value.
     */
    void requestServerOrderId(Bundle bundle, RequestCallback callback);

    void requestServerSendGoods(Bundle bundle, RequestCallback callback);
}
