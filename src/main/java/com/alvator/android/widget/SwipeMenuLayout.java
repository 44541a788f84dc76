/*
 * Swipe-to-reveal row: child 0 is laid out at full width and the other children beside it, and the
 * view's own scrollX slides them into sight. A drag starts once horizontal travel passes the touch
 * slop and beats vertical travel; scrollX is clamped to the menu width while moving and animated
 * to fully open or closed on release. A static field tracks the open row, so touching another row
 * closes it.
 */
package com.alvator.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 *@desc  侧滑菜单：第一个子 View 是内容，其余子 View 是菜单，横向滑动露出菜单（没有菜单时不拦截触摸）
 */
public class SwipeMenuLayout extends ViewGroup {
    // 当前展开的菜单（同一时间只展开一个）
    private static SwipeMenuLayout openView;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean ios = true;
    private boolean leftSwipe = true;
    private boolean swipeEnable = true;
    /**
     * Sum of the menu widths from onMeasure; 0 means no menu, which turns off dragging and touch
     * claiming.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** iOS 方式：有菜单展开时，别的条目的触摸只用来收起它 */
    public void setIos(boolean ios) {
        this.ios = ios;
    }

    /** true：向左滑，菜单在右侧 */
    public void setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menus size to their content in width but take exactly the content's height, so they
            // line up with the row.
            measureChild(menu, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = i == 0 ? width : child.getMeasuredWidth();
            if (i == 1 && !leftSwipe) {
                // Example, row width 400 with menus of 80 and 60: left swipe places them at
                // 400–480 and 480–540; right swipe places them at -140 to -60 and -60 to 0.
                left = -menuWidth;
            }
            child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
            left += childWidth;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a row that has a menu closes the open one. In iOS mode, returning false on DOWN
        // drops the whole gesture, so that touch does nothing else.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && menuWidth > 0 && openView != null && openView != this) {
            openView.smoothTo(0);
            if (ios) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Example, left swipe open at scrollX 140 with width 400: the content shows from
                // -140 to 260, so a touch at 200 is taken here, while one at 300 goes to the menu
                // child.
                dragging = false;
                // 展开时点在内容上：拦截，抬起时收起
                return getScrollX() != 0 && getChildAt(0).getLeft() - getScrollX() <= ev.getX()
                        && ev.getX() <= getChildAt(0).getRight() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                return checkDragging(ev);
            default:
                return false;
        }
    }

    // 横向移动超过 touchSlop 且大于纵向移动时开始拖动
    private boolean checkDragging(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        dragging = swipeEnable && menuWidth > 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        if (dragging) {
            // Stops a scrolling parent, such as a list, from taking the gesture once the row
            // starts to drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return menuWidth > 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragging(ev)) {
                    // Moving the finger left by 10 px raises scrollX by 10. The clamp keeps it
                    // within 0 to menuWidth for left swipe and -menuWidth to 0 otherwise.
                    int scroll = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(leftSwipe ? Math.max(0, Math.min(menuWidth, scroll)) : Math.min(0, Math.max(-menuWidth, scroll)), 0);
                }
                // lastX follows every move, even before dragging starts, so the first drag step
                // does not jump by the slop distance.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 拖过一半展开，否则收起；没拖动时（点内容）收起
                boolean open = dragging && Math.abs(getScrollX()) > menuWidth / 2;
                // Example: menus totalling 140 give a threshold of 70, so a release at scrollX 71
                // opens and one at 70 closes.
                smoothTo(open ? (leftSwipe ? menuWidth : -menuWidth) : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // openView changes when the animation starts: opening makes this the open row, and closing
        // clears it only if this row was the open one.
        openView = x != 0 ? this : (openView == this ? null : openView);
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openView == this) {
            // Clearing the static reference stops it from holding a detached view, and resetting
            // the scroll means a reattached row shows closed.
            openView = null;
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
