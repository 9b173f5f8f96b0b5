/*
 * Shows a two-option payment chooser. Tapping the Google Play option starts GooglePlayV3Activity
 * with the purchase bundle given at construction as its extras. Tapping the other starts
 * WebViewActivity in browser mode with the RECHARGE web type, and the close icon or a touch
 * outside just dismisses. Each choice dismisses the dialog before starting its activity.
 */
package com.mimetra.ujoy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qualevel.gamesdk.data.IntentType;
import com.qualevel.gamesdk.function.billing.GooglePlayV3Activity;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.activity.WebViewActivity;

public class ThirdPaymentDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	
	private ImageView ivClose;
	
	private View layoutGp, layoutUjoy;
	
	private Bundle purchaseBundle;
	
	public ThirdPaymentDialog(Context context, Bundle purchaseBundle){
		super(context, ResourceUtils.getStyleId(context, "dialog_style"));
		mContext = context;
		this.purchaseBundle = purchaseBundle;
		// Views and listeners are wired here in the constructor, so the dialog is ready to show as
		// soon as it is built.
		initView();
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(ivClose)){
			dismiss();
		}else if(v.equals(layoutGp)){
			dismiss();
			Intent intent = new Intent(mContext, GooglePlayV3Activity.class);
			intent.putExtras(purchaseBundle);
			mContext.startActivity(intent);
		}else if(v.equals(layoutUjoy)){
			dismiss();
			// No purchase bundle is passed on this path; the web view gets only the window and web
			// type extras.
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("window_type", IntentType.BROWERS_TYPE);
			intent.putExtra("webview_type", WebViewUtil.WebType.RECHARGE);
			mContext.startActivity(intent);
		}
	}
	
	private void initView(){
		
		View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "b1_sdk_dialog_thirdpayment"), null);
		setContentView(view);
		
		ivClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(mContext, "ivClose"));
		
		layoutGp = view.findViewById(ResourceUtils.getResourceId(mContext, "layoutGp"));
		
		layoutUjoy = view.findViewById(ResourceUtils.getResourceId(mContext, "layoutUjoy"));
		
		ivClose.setOnClickListener(this);
		
		layoutGp.setOnClickListener(this);
		
		layoutUjoy.setOnClickListener(this);
		
	}
	
}
