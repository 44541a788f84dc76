/*
 * Scrolls itself by STEP pixels every DELAY ms through a runnable posted on its own message queue,
 * and jumps back to the first position when it can go no further. run checks running first, so a
 * run that gets through after stop does nothing and posts nothing.
 */
package com.alvator.android.widget.rv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 *@desc  自动匀速滚动的 RecyclerView：start() 开始，stop() 停止，到底后回到开头
 */
public class AutoPollRecyclerView extends RecyclerView implements Runnable {
    /**
     * At most 62.5 runs a second, so with STEP 2 at most 125 pixels per second.
     */
    private static final long DELAY = 16L;
    private static final int STEP = 2;
    private boolean running;

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        // Removing first keeps a repeated start from queuing a second runnable, which would double
        // the speed.
        removeCallbacks(this);
        running = true;
        postDelayed(this, DELAY);
    }

    public void stop() {
        running = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        // Direction follows the layout manager; with no layout manager it scrolls vertically.
        boolean horizontal = getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
        if (horizontal ? canScrollHorizontally(1) : canScrollVertically(1)) {
            scrollBy(horizontal ? STEP : 0, horizontal ? 0 : STEP);
        } else {
            // At the end it jumps back to position 0 without animation.
            scrollToPosition(0);
        }
        postDelayed(this, DELAY);
    }
}
