/*
 * Wraps an AlertDialog.Builder. The setters record the title, message, button and outside-touch
 * setting, and show builds a new dialog from them each time it is called. The positive button gets
 * the caller's listener only once the dialog is showing, because until then the button does not
 * exist. The dialog field keeps the last shown dialog for dismiss.
 */
package com.qualevel.gamesdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A message dialog with a title and one button, set up through chained setters.
 */
public class MaterialDialog {

    private final AlertDialog.Builder builder;
    /**
     * Null until show is first called, which makes dismiss do nothing before then.
     */
    private AlertDialog dialog;
    private boolean canceledOnTouchOutside;
    private View.OnClickListener positiveListener;

    public MaterialDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MaterialDialog setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public MaterialDialog setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    /**
     * The listener runs on a click; the dialog stays open unless the listener dismisses it.
     */
    public MaterialDialog setPositiveButton(int textId, final View.OnClickListener listener) {
        // The builder gets no listener of its own; the real one is set on the button in onShow.
        builder.setPositiveButton(textId, null);
        this.positiveListener = listener;
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        // Setters called after show do not affect a dialog that is already open.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (positiveListener != null) {
                    // Putting our own OnClickListener on the button replaces AlertDialog's
                    // handler, which would otherwise close the dialog after any button click.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
                }
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
