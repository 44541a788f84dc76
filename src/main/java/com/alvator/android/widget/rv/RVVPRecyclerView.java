/*
 * Before the list consumes a scroll toward its end, lets the nearest ancestor that can still
 * scroll down take the part the nested-scroll parents left. This happens only while the list's top
 * on screen is below maxY.
 */
package com.alvator.android.widget.rv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 *@desc  放在可滚动父布局（ViewPager 页内）里的列表：列表顶部距屏幕顶部还大于 maxY 时，
 *       上滑先滚动外层父布局，直到列表顶到 maxY 处，列表才自己滚动
 */
public class RVVPRecyclerView extends VPRecyclerView {
    /**
     * Screen y in pixels down to which the outer parent scrolls the list; 0 until set.
     */
    private int maxY;
    /**
     * Reused buffer for getLocationOnScreen, avoiding an allocation on every scroll.
     */
    private final int[] location = new int[2];

    public RVVPRecyclerView(Context context) {
        super(context);
    }

    public RVVPRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RVVPRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMaxY() {
        return maxY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        boolean result = super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        // Scroll still unclaimed after the nested-scroll parents had their turn; a null consumed
        // array counts as nothing consumed and turns off the hand-off.
        int rest = dy - (consumed == null ? 0 : consumed[1]);
        getLocationOnScreen(location);
        if (consumed != null && rest > 0 && location[1] > maxY) {
            // 交给最近一个还能向下滚的父布局
            for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
                View parent = (View) p;
                if (parent.canScrollVertically(1)) {
                    // The parent moves only as far as brings the list's top to maxY; e.g. with top
                    // 220, maxY 200 and dy 50 the step is 20, and the other 30 stays for the list.
                    int step = Math.min(rest, location[1] - maxY);
                    parent.scrollBy(0, step);
                    // Recording the step as consumed makes the list scroll only the remainder.
                    consumed[1] += step;
                    return true;
                }
            }
        }
        return result;
    }
}
