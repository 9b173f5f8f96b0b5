/*
 * Adds to the common adapter a record of selected rows, keyed by position. Rows that were never
 * set read as unselected.
 */
package com.qualevel.gamesdk.function.facebook.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.qualevel.gamesdk.function.facebook.bean.Friend;

import java.util.List;

/**
 * The invitable friends grid: also keeps which rows are selected.
 */
public abstract class FriendsListAdapter extends CommonAdapter<Friend> {

    /**
     * Selection is keyed by position, not by friend. Changing or reordering the list without
     * calling clearSelectedState leaves the marks on whatever rows now sit at those positions.
     */
    private final SparseBooleanArray selected = new SparseBooleanArray();

    public FriendsListAdapter(Context context, List<Friend> friends, int layoutId) {
        super(context, friends, layoutId);
    }

    public boolean getIsSelected(int position) {
        return selected.get(position);
    }

    public void setIsSelected(int position, boolean isSelected) {
        selected.put(position, isSelected);
    }

    public void clearSelectedState() {
        selected.clear();
    }
}
