package com.qualevel.gamesdk.callback;

import java.util.Map;

/**
 * Every callback must extend this.
 */
public abstract class BaseCallback {
    /**
     * Whenever result is available, this would be called.
     * @param stateCode            This code will usually tell whether or not the operation was successful
     * @param map                  key-value pairs to whatever the callback needs
     *
     *             所有的回调都会在这个方法中通知结果
     */
    public void onResult(int stateCode, Map<String, String> map) {}
    /**
     * When view is shown, this is what would be called
     *
     */
    public void onViewShow() {}
    /**
     * When view is dismissed, this would be called
     */
    public void onViewDismiss() {}
}
