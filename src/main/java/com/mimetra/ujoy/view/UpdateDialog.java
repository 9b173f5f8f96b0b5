/*
 * A two-button dialog telling the user an upgrade is available, built on the logout layout with
 * its text replaced. Cancel only dismisses; confirm dismisses and starts WebViewActivity as a
 * browser window showing the update page.
 */
package com.mimetra.ujoy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gamesdk.data.IntentType;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.activity.WebViewActivity;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tvContent, tvCancel, tvConfirm;

    public UpdateDialog(Context context){
        // The view is built in the constructor, so the widgets exist as soon as the object does.
        super(context, ResourceUtils.getStyleId(context, "dialog_style"));
        this.mContext = context;
        initView();
    }

    public void onClick(View v) {
        if (v.equals(tvCancel)) {
            this.dismiss();
        } else if (v.equals(tvConfirm)) {
            this.dismiss();
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // The two extras select the browser window and the update page; WebViewActivity reads
            // them.
            intent.putExtra("window_type", IntentType.BROWERS_TYPE);
            intent.putExtra("webview_type", WebViewUtil.WebType.UPDATE);
            mContext.startActivity(intent);
        }
    }

    private void initView() {
        // The logout layout supplies the content and two button texts; only tvContent is reset.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "b1_sdk_dialog_logout"), null);
        setContentView(view);
        tvContent = (TextView)view.findViewById(ResourceUtils.getResourceId(mContext, "tvContent"));
        tvCancel = (TextView)view.findViewById(ResourceUtils.getResourceId(mContext, "tvCancel"));
        tvConfirm = (TextView)view.findViewById(ResourceUtils.getResourceId(mContext, "tvConfirm"));

        tvContent.setText(ResourceUtils.getStringId(mContext, "toast_upgrade_info"));
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }
}
