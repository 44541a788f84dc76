/*
 * A SmartRefreshHorizontal that, once given the enclosing ViewPager2, disables that pager's user
 * input from the first finger down until release or cancel, whichever way the finger moves. Its
 * own horizontal drags for refresh and load-more therefore never page the outer pager. Without
 * setViewPager2 nothing changes.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;

/**
 *@desc  放在 ViewPager2 里的横向刷新布局：手指在上面时外层 ViewPager2 不翻页，横向拖动只给列表和加载更多
 */
public class MySmartRefreshHorizontal extends SmartRefreshHorizontal {
    private ViewPager2 viewPager2;

    public MySmartRefreshHorizontal(Context context) {
        super(context);
    }

    public MySmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager2(ViewPager2 viewPager2) {
        this.viewPager2 = viewPager2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager2 != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                viewPager2.setUserInputEnabled(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                viewPager2.setUserInputEnabled(true);
            }
        }
        // super still gets every event, so the refresh layout's own touch handling is untouched.
        return super.dispatchTouchEvent(ev);
    }
}
