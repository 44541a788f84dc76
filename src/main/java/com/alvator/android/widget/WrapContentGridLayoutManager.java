/*
 * A GridLayoutManager whose layout pass catches an IndexOutOfBoundsException thrown by the
 * standard layout, logs it and returns, leaving the children as that pass left them.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *@desc  数据刷新时偶发 "Inconsistency detected" 越界，捕获后放弃本次布局，不让应用崩溃
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only this exception type is caught; any other still propagates.
            Log.e("WrapContentGridLayout", "onLayoutChildren", e);
        }
    }
}
