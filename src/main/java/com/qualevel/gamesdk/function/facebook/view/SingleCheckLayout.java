/*
 * Sets up click handlers as tabs are added. check keeps the checked id in mCheckedId, redraws
 * every tab, and calls the listener only when the id changes. Children that are not tabs are laid
 * out but ignored by both.
 */
package com.qualevel.gamesdk.function.facebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qualevel.gamesdk.util.ResourceUtils;

/**
 * Holds the social centre's tabs (SocialItemView); one is checked at a time. Tapping a tab checks
 * it, and a change of tab is told to the listener with the tab's id.
 */
public class SingleCheckLayout extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SingleCheckLayout group, int checkedId);
    }

    private OnCheckedChangeListener mListener;
    private int mCheckedId = View.NO_ID;

    public SingleCheckLayout(Context context) {
        super(context);
    }

    public SingleCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof SocialItemView) {
            // The id is read when the child is added, so a tab must have its id before it joins
            // the layout. A later setId is not picked up.
            final int id = child.getId();
            OnClickListener checkTab = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(id);
                }
            };
            child.setOnClickListener(checkTab);
            // Taps on the tab's text view, which is looked up by resource name, check the tab too.
            // A tab without that view responds only to its own clicks.
            View text = child.findViewById(ResourceUtils.getResourceId(getContext(), "button_item_text"));
            if (text != null) {
                text.setOnClickListener(checkTab);
            }
        }
    }

    public int getCheckedId() {
        return mCheckedId;
    }

    public void check(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SocialItemView) {
                ((SocialItemView) child).changeDisplayItemView(child.getId() == id);
            }
        }
        // Every call redraws the tabs, but the listener hears only a change: checking the
        // already-checked tab again repaints without notifying. mCheckedId starts as NO_ID, so the
        // first check of any real id notifies.
        if (id != mCheckedId) {
            mCheckedId = id;
            if (mListener != null) {
                mListener.onCheckedChanged(this, id);
            }
        }
    }
}
