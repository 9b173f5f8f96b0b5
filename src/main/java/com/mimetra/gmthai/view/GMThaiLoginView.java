package com.mimetra.gmthai.view;

import android.content.Context;

import com.mimetra.ujoy.view.UjoyLoginView;

/**
 * The login screen for the gmthai platform code: the Ujoy screen.
 */
public class GMThaiLoginView extends UjoyLoginView {

    /**
     * Adds nothing; all behaviour comes from UjoyLoginView.
     */
    public GMThaiLoginView(Context context) {
        super(context);
    }
}
