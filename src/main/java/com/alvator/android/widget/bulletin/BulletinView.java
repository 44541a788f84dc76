/*
 * A ViewFlipper that shows one child per adapter item. Once started, it moves to the next child
 * every three seconds, with the new child sliding up from below as the old one leaves at the top.
 * The adapter is read only in setAdapter, so later changes to its data need another setAdapter
 * call.
 */
package com.alvator.android.widget.bulletin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 *@desc  垂直翻动的公告栏
 */
public class BulletinView extends ViewFlipper {

    public BulletinView(Context context) {
        this(context, null);
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the child's own height, so 1 to 0 enters from one full height
     * below.
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Builds one child per item; the old children and any running flip are dropped.
     */
    public void setAdapter(BulletinAdapter<?> adapter) {
        stopFlipping();
        removeAllViews();
        // getView is called once per position in order, so each child's index equals its item's
        // position.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }

    // 只有一条时不翻动
    public void startAnim() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void finishAnim() {
        stopFlipping();
    }
}
