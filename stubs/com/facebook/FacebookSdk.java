// Stand-in for the Facebook SDK's entry point: only remembers that it was initialised.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    /**
     * Only stores the context, unlike the SDK, which also loads the app's settings.
     */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
