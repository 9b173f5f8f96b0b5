/*
 * A short toast shown at the top centre that greets the user by the stored login account, built
 * from its own layout when constructed.
 */
package com.mimetra.ujoy.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.util.ResourceUtils;

public class WelcomeToast extends Toast{
    private Context mContext;

    public WelcomeToast(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View layout = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "b1_sdk_dialog_welcome"), null);
        TextView tvAccount = (TextView) layout.findViewById(ResourceUtils.getResourceId(mContext,"tvAccount"));
        // The account is read once here, so the toast shows whichever account is stored when it is
        // created.
        tvAccount.setText(UserInformation.getInstance().getLogin_account());
        tvAccount.setWidth(500);
        this.setView(layout);
        this.setDuration(Toast.LENGTH_SHORT);
        // Offset 30 on y pushes it below the top edge.
        this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 30);
    }
}
