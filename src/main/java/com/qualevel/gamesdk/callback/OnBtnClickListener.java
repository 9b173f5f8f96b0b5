package com.qualevel.gamesdk.callback;

/**
 * Listener for confirm and cancel button clicks.
 */
public interface OnBtnClickListener {
    /**
     * In case of success or "yes", this would be called
     */
    public void onConfirm();
    /**
     * In case of cancel or "no", this would be called
     */
    public void onCancel();
}
