/*
 * An XBanner that, once given the enclosing ViewPager2, turns off that pager's user input when a
 * finger goes down on the banner and turns it back on at release or cancel, so swipes on the
 * banner do not page the outer pager. Without setViewPager2 it works as a plain XBanner.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager2.widget.ViewPager2;

import com.stx.xhb.xbanner.XBanner;

/**
 *@desc  放在 ViewPager2 里的 XBanner：手指在 banner 上时外层 ViewPager2 不翻页
 */
public class MyBanner extends XBanner {
    private ViewPager2 viewPager2;

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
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
        return super.dispatchTouchEvent(ev);
    }
}
