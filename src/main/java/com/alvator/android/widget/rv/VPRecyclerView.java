/*
 * A RecyclerView that judges, while intercepting touches, whether a drag is mainly horizontal or
 * vertical and declines to intercept horizontal drags. ACTION_DOWN resets the running totals and
 * the last position. Each ACTION_MOVE adds the absolute movement on each axis and classifies the
 * totals with getOrientation. All other cases fall through to normal RecyclerView interception.
 */
package com.alvator.android.widget.rv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 *@desc  解决viewpager recycleview 横向滑动冲突
 */
public class VPRecyclerView extends RecyclerView {
    /**
     * Total absolute travel since the last ACTION_DOWN; it is never negative.
     */
    private float xDistance;
    private float yDistance;
    /**
     * Pointer position at the previous event, used to compute each step.
     */
    private float xLast;
    private float yLast;

    public VPRecyclerView(Context context) {
        super(context);
    }

    public VPRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VPRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = e.getX();
                yLast = e.getY();
                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                final float curX = e.getX();
                final float curY = e.getY();
                // Sums absolute steps, so back-and-forth movement still counts: moving 10 right
                // and then 10 left gives 20.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                Log.i("bbb", "yDistance" + yDistance);
                Log.i("bbb", "xDistance" + xDistance);
                int orientation = getOrientation(xDistance, yDistance);
                // Returning false stops the RecyclerView from taking this gesture, so it goes on
                // to the child views instead of starting a scroll.
                if (orientation == 114 || orientation == 108) {
                    // 只处理上下滑动，其他情况supper
                    return false;
                }
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * @desc  返回滑动方向：上下左右
     */
    private int getOrientation(float x, float y) {
        // Ties go to the vertical branch. Both totals are never negative, so a horizontal winner
        // is always positive and yields 114. For example, x 30 and y 12 give 114, x 5 and y 5 give
        // 100, and both zero give 117.
        if (Math.abs(x) > Math.abs(y)) {
            /**
             * x轴的移动大于y轴的移动来判定向x轴右侧滑动，而x轴向右的左侧为左
             */
            return x>0 ? 114 : 108;
        } else {
            /**
             * y轴的移动大于x轴的移动来判定向y轴下侧滑动，而y轴向下的上侧为上
             */
            return y>0 ? 100 : 117;
        }
    }
}
