/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a scroller with a fixed time per inch,
 * so smooth scrolls move slowly.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 *@desc  平滑滚动较慢的 LinearLayoutManager（每英寸约 1 秒）
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {
    private static final float MILLISECONDS_PER_INCH = 1000f;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller on each call; startSmoothScroll stops any smooth scroll already running.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel: at densityDpi 480 that is about 2.08 ms, so a
                // 480 px move (one inch) takes about 1000 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
