package com.qualevel.gamesdk.function.login.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import com.qualevel.gamesdk.function.login.presenter.IloginPresenter;

/**
 * A dialog of a login screen, working through the screen's presenter. Its views are built by
 * initView, which the constructor calls.
 */
public abstract class IDialog extends Dialog implements View.OnClickListener, TextWatcher {

    protected Context mContext;
    protected IloginPresenter presenter;

    public IDialog(Context context, IloginPresenter presenter) {
        super(context);
        this.mContext = context;
        this.presenter = presenter;
        // requestWindowFeature must run before any content is set, so it comes before initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView runs before any subclass field initializers, so it must not rely on those
        // fields.
        initView();
    }

    public abstract void initView();

    /**
     * Empty defaults, so subclasses need to implement only afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
