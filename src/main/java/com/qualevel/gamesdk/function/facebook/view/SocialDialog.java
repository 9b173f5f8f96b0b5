/*
 * Shows a dialog in the dialog_style theme with a caller-supplied title and body; touching outside
 * does not cancel it, and its close icon dismisses it.
 */
package com.qualevel.gamesdk.function.facebook.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.gamesdk.util.ResourceUtils;

public class SocialDialog extends Dialog{

    private Context mContext;

    public SocialDialog(Context context, String title, String content) {
        super(context, ResourceUtils.getStyleId(context, "dialog_style"));
        mContext = context;
        initViewElement(title, content);
    }


    private void initViewElement(String title, String content) {
        // The view is inflated with a null parent and then set as content, so the lookups below
        // search this view directly.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "i1_sdk_social_dialog"), null);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext,"tvTitle"));
        TextView tvContent = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext,"tvContent"));
        tvTitle.setText(title);
        tvContent.setText(content);

        ImageView btnClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(mContext,"btn_dialog_close"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dismisses rather than cancels, so a cancel listener is not triggered by the
                // close icon.
                SocialDialog.this.dismiss();
            }
        });
    }

}
