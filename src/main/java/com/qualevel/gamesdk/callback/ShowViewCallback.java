package com.qualevel.gamesdk.callback;

/**
 * Callback for SDK views: told when a view shows and when it is dismissed.
 */
public abstract class ShowViewCallback extends BaseCallback {
}
