package com.qualevel.gamesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Base of the SDK's own dialogs: no title bar, owned by an activity.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        super(activity);
        // Must come before any setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
