/*
 * A TextView that, after normal measuring, replaces the measured height with an estimate. The
 * estimate is the number of lines the text wraps to across the screen width, less the parent's and
 * the view's own horizontal padding, times the font line height plus 2 pixels. The view's top and
 * bottom padding are added to that estimate.
 */
package com.jalderio.mgame.myactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextViewMeasure extends TextView {

	public TextViewMeasure(Context context) {
		super(context);
	}

	public TextViewMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewMeasure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("FloatMath") @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
		// Before a text layout exists, the height from super is kept.
		if(layout!=null){
			int height = (int)Math.ceil(getMaxLineHeight(getText().toString()))+getCompoundPaddingTop()+getCompoundPaddingBottom();
			int width = getMeasuredWidth();
			setMeasuredDimension(width, height);
		}
	}

	private float getMaxLineHeight(String str)
	{
		// The context must be an Activity; any other context makes this cast throw.
		float screenW = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
		float paddingLeft=0;
		float paddingReft=0;
		if(getParent()  instanceof RelativeLayout)
		{
			paddingLeft=((RelativeLayout)getParent()).getPaddingLeft();
			paddingReft=((RelativeLayout)getParent()).getPaddingRight();
		}else if(getParent() instanceof LinearLayout)
		{
			paddingLeft=((LinearLayout)getParent()).getPaddingLeft();
			paddingReft=((LinearLayout)getParent()).getPaddingRight();
		}

		// The line count is the text width divided by the usable width, rounded up. For example,
		// 500px of text over 200px usable gives ceil(2.5) = 3 lines.
		int line=(int)Math.ceil(getPaint().measureText(str)/
				(screenW-paddingLeft-paddingReft-getCompoundPaddingLeft()-getCompoundPaddingRight()));
		// Ascent is negative, so descent minus ascent is the full font height. With ascent -30 and
		// descent 8, each line counts 40px, and 3 lines give 120.
		return (getPaint().getFontMetrics().descent-getPaint().getFontMetrics().ascent+2)*line;

	}

}
