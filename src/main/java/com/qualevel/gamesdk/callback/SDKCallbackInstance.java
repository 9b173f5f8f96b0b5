package com.qualevel.gamesdk.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Use this class to obtain the corresponding callback after operation.
 */
public class SDKCallbackInstance {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SDKCallbackInstance instance = null;
    /**
     * Created only inside getInstance, so setCallback and getCallback must be reached through
     * getInstance or they hit a null map.
     */
    private static Map<SDKCallbackType, BaseCallback> mCallbackMap = null;

    /**
     * Callback keys. Used in functions which need a kind of callback.
     */
    public static enum SDKCallbackType {
        /**
         * Each type holds at most one callback, shared by every operation of that kind.
         */
        BIND, FAQ, INIT, LOGIN, LOGOUT, NOTICE, PURCHASE, SHARE, USERCENTER,GET_SKUDETAIL
    }

    public static SDKCallbackInstance getInstance() {

        if (instance == null) {

            synchronized (SDKCallbackInstance.class) {

                if (instance == null) {
                    // The map is a plain HashMap; calls to setCallback and getCallback are not
                    // synchronized.
                    mCallbackMap = new HashMap<>();
                    instance = new SDKCallbackInstance();
                }
            }
        }

        return instance;
    }

    /**
     * Save the callback for respective operation. A newer callback replaces the one saved for the
     * type, so each result goes to the caller that started the operation last.
     * 保存每个操作对应的回调接口
     * @param type         a unique type do differentiate operations that need call backs。断点类型主要是为了用来区分不同的操作，以确定是IAP，FB分享，FB绑定，还是HELP, INIT等各种功能的回调。
     * @param callback     callback given to operate those operations.。回调的sdkcallback，传给SDK每个功能操作的用来在SDK里通知说操作结束的一个回调。
     */
    public void setCallback(SDKCallbackType type, BaseCallback callback) {

        if (type == null) {
            throw new RuntimeException("SDKCallbackType is null!");
        }

        if (callback == null) {
            throw new RuntimeException("callback is null!");
        }

        mCallbackMap.put(type, callback);
    }

    /**
     * Get the callback for respective operation.
     * 获取每个操作对应的回调接口
     * @param type         a unique type do differentiate operations that need call backs。
     *
     * @throws RuntimeException             in case type is null.
     *
     * @return 回调接口, or a callback that does nothing if none was saved for the type
     */
    public BaseCallback getCallback(SDKCallbackType type) {

        if (type == null) {
            throw new RuntimeException("SDKCallbackType is null!");
        }

        // Since setCallback rejects null, a stored value is never null; the second check covers
        // only the missing key.
        if (!mCallbackMap.containsKey(type) || mCallbackMap.get(type) == null) {

            // Returns a fresh no-op callback on each call, so callers can invoke it without a null
            // check and results for an unset type are dropped.
            return new BaseCallback() {
                @Override
                public void onViewShow() {

                }

                @Override
                public void onViewDismiss() {

                }

                @Override
                public void onResult(int stateCode, Map<String, String> map) {

                }
            };
        }

        return mCallbackMap.get(type);
    }
}
