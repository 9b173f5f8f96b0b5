package com.qualevel.gamesdk.function.billing.gp;

import android.os.Bundle;

/**
 * Result of an IPurchaseHandle request: a status code and the reply's values.
 */
public interface RequestCallback {

    void onResult(int statusCode, Bundle bundle);
}
