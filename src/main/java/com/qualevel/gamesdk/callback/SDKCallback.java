package com.qualevel.gamesdk.callback;

/**
 * Callback for operations that end with a result code and key-value pairs.
 */
public abstract class SDKCallback extends BaseCallback {
}
