package com.qualevel.gamesdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state helpers and the callback of the SDK's requests.
 */
public class NetUtil {

    /**
     * Result of a request: the parsed reply, or an error text.
     */
    public interface DataCallback<T> {
        void callbackSuccess(T reply);

        void callbackError(String error);
    }

    /**
     * Null for a null context, a missing service or no active network; every caller below treats
     * all three as offline.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return "wifi", "mobile", or "none" without a connection
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is present but not yet connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * True on Wi-Fi and on mobile networks of 3G speed or better.
     */
    public static boolean isFastMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Anything that is not mobile, such as Wi-Fi or Ethernet, counts as fast.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        // Only these 2G subtypes are slow; unknown and newer subtypes fall to the default and
        // count as fast.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
