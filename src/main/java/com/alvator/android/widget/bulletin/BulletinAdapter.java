/*
 * Base for supplying the board's item views by position, holding the items and the context used to
 * inflate layouts.
 */
package com.alvator.android.widget.bulletin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 *@desc  公告栏条目适配器
 */
public abstract class BulletinAdapter<T> {
    private final Context context;
    /**
     * May be null, in which case getCount reports zero.
     */
    protected List<T> mData;

    public BulletinAdapter(Context context, List<T> data) {
        this.context = context;
        this.mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    protected View getRootView(@LayoutRes int layoutId) {
        // Inflated with no parent, so the root's XML layout params are not applied until the view
        // is added to a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public abstract View getView(int position);
}
