/*
 * An abstract login screen that is a FrameLayout and also its own click listener and text watcher,
 * so a subclass can register itself on its buttons and input fields. Its host activity calls the
 * lifecycle methods with itself as the argument. The only code here is the two empty TextWatcher
 * methods; onClick, afterTextChanged and each lifecycle step are left to the subclass.
 */
package com.qualevel.gamesdk.function.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A platform's login screen, shown by SDKLoginActivity, which forwards its lifecycle. It listens to
 * its own clicks and text fields.
 */
public abstract class IView extends FrameLayout implements View.OnClickListener, TextWatcher {

    public IView(Context context) {
        super(context);
    }

    /**
     * Empty, like onTextChanged, so a subclass only writes afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestart(Activity activity);

    /**
     * The hosting activity's result is passed on unchanged, with that activity added.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
