/*
 * A ViewFlipper that builds its children from a BaseBannerAdapter. With two or more children it
 * flips every three seconds, sliding the new child up from below while the old one leaves at the
 * top.
 */
package com.alvator.android.widget.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 *@desc  垂直轮播，条目由 BaseBannerAdapter 提供
 */
public class VerticalBannerView extends ViewFlipper {

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Fractions of the child's height: 1f starts a full height below, and -1f ends a full height
     * above.
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * One child per item; with more than one item the views cycle while the banner is shown.
     */
    public <T> void setAdapter(BaseBannerAdapter<T> adapter) {
        // Stopping and clearing first means a second call replaces the old items instead of
        // appending to them.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is requested for each item and bound right away, so the adapter's
            // getView must return a new view each time.
            View view = adapter.getView(this);
            adapter.setItem(view, adapter.getItem(i));
            addView(view);
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
