/*
 * Provides a selectable social-network item showing an icon and a radio-button label, both taken
 * from XML attributes, and switches the label color and a selection indicator through
 * changeDisplayItemView.
 */
package com.qualevel.gamesdk.function.facebook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.qualevel.gamesdk.util.ResourceUtils;

public class SocialItemView extends LinearLayout {

    private Context mContext;
    private ImageView itemIcon;
    private RadioButton itemButton;
    private ImageView itemSelectedIcon;

    boolean selectedState = false;

    /**
     * This constructor does not inflate the layout, so the child fields stay null and
     * changeDisplayItemView cannot be used on an instance built this way.
     */
    public SocialItemView(Context context) {
        super(context);
        mContext = context;
    }

    public SocialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(mContext,"i1_social_item_view"), this);
        initViewElement(context);


        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableArray(mContext,"SocialItemView"));
        // -1 marks an absent background attribute, leaving the layout's own icon image in place.
        int resId = ta.getResourceId(ResourceUtils.getStyleableId(mContext,"SocialItemView_sdk_facebook_social_background"), -1);
        if (resId != -1) {
            itemIcon.setImageResource(resId);
        }

        String buttonText = ta.getString(ResourceUtils.getStyleableId(mContext,"SocialItemView_sdk_facebook_social_text"));
        itemButton.setText(buttonText);
        // The TypedArray is released once both attributes are read and must not be used after
        // this.
        ta.recycle();
    }


    private void initViewElement(Context context) {
        itemIcon = (ImageView) findViewById(ResourceUtils.getResourceId(context,"icon_social_item"));
        itemButton = (RadioButton) findViewById(ResourceUtils.getResourceId(context,"button_item_text"));
        itemSelectedIcon = (ImageView) findViewById(ResourceUtils.getResourceId(context, "pic_item_selector"));
    }

    /**
     * 改变SocialItemView展示状态
     * @param isChecked whether the item is selected
     */
    public void changeDisplayItemView(boolean isChecked) {
        // Checked shows the indicator and uses the color_325A9A text color; unchecked hides it
        // with INVISIBLE rather than GONE, so the indicator keeps its space and the item does not
        // change size.
        if(isChecked){
            itemButton.setTextColor(getResources().getColor(ResourceUtils.getColorId(mContext, "color_325A9A")));
            itemSelectedIcon.setVisibility(View.VISIBLE);
        }else {
            itemButton.setTextColor(getResources().getColor(ResourceUtils.getColorId(mContext, "color_999999")));
            itemSelectedIcon.setVisibility(View.INVISIBLE);
        }

    }

}
