/*
 * A SmartRefreshLayout inside a ViewPager2 that remembers where each gesture began. Once the
 * finger has moved mostly vertically beyond the touch slop, it disables the pager's user input
 * until release or cancel. A gesture that starts horizontally still pages the outer pager.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 *@desc  放在 ViewPager2 里的刷新布局：一次手势先竖向拖动时，到抬起为止外层 ViewPager2 不翻页
 */
public class MySmartRefreshLayout extends SmartRefreshLayout {
    /**
     * Field initialisers run after the super constructor, so getContext is already set here.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private ViewPager2 viewPager2;
    private float downX;
    private float downY;

    public MySmartRefreshLayout(Context context) {
        super(context);
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager2(ViewPager2 viewPager2) {
        this.viewPager2 = viewPager2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager2 != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = Math.abs(ev.getY() - downY);
                    // Example with slop 8 and a down at (100, 100): a move to (103, 112) gives dy
                    // 12, above both 8 and 3, so paging stops. A move to (120, 105) gives dy 5 and
                    // leaves paging on. Once off, it stays off for the rest of the gesture.
                    if (viewPager2.isUserInputEnabled() && dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                        viewPager2.setUserInputEnabled(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    viewPager2.setUserInputEnabled(true);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
