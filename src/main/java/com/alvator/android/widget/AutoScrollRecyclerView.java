/*
 * A RecyclerView that posts itself as a Runnable every two seconds to advance one item, then jumps
 * back to the top once it can no longer scroll down. start and stop set the running flag and the
 * pending post together; run keeps re-posting itself until stop is called.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *@desc  每隔 2 秒平滑滚一条，到底后回到第一条（配合 ScrollSpeedLinearLayoutManager 放慢速度）
 */
public class AutoScrollRecyclerView extends RecyclerView implements Runnable {
    private static final long INTERVAL = 2000L;
    private boolean running;

    public AutoScrollRecyclerView(Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        // Dropping any pending post first stops repeated start calls from running two loops.
        removeCallbacks(this);
        running = true;
        postDelayed(this, INTERVAL);
    }

    public void stop() {
        running = false;
        removeCallbacks(this);
    }

    // 还能向下滚就滚到下一条（最后可见条目的下一条），到底则回到第一条
    @Override
    public void run() {
        if (!running) {
            return;
        }
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count > 0 && getLayoutManager() instanceof LinearLayoutManager) {
            if (canScrollVertically(1)) {
                int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                // Example: with 10 items and item 3 the last visible, it scrolls to 4. With item 9
                // last visible but still cut off, it targets 9.
                smoothScrollToPosition(Math.min(count - 1, last + 1));
            } else {
                // The return to the top is an instant jump, not an animation.
                scrollToPosition(0);
            }
        }
        // Re-posted even with no adapter, an empty list or another layout manager, so scrolling
        // begins once data arrives.
        postDelayed(this, INTERVAL);
    }
}
