/*
 * Cycles a list of strings on one line by swapping two stacked TextViews. Every INTERVAL, a
 * runnable on the main-thread handler advances index and writes the next string into the hidden
 * view. It animates that view in from below while the visible one slides up and out. shown names
 * which of the two views is on screen. running records whether cycling was asked for, and
 * onAttachedToWindow uses it to resume after detaching removed the pending runnable.
 * setDataSource, startPlay and stopPlay each remove the pending runnable before any repost.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 *@desc  垂直轮播的文字：两个 TextView 交替，新的一条从下方滑入，旧的一条向上滑出
 */
public class VerticalScrollTextView extends RelativeLayout implements Runnable {
    private static final long INTERVAL = 3000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> dataSource = new ArrayList<>();
    private final TextView[] textViews = new TextView[2];
    /**
     * Index, 0 or 1, into textViews of the view currently on screen.
     */
    private int shown;
    /**
     * Position in dataSource of the string currently shown.
     */
    private int index;
    private boolean running;

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Only the first view starts visible, matching shown's initial value of 0.
            textView.setVisibility(i == 0 ? VISIBLE : INVISIBLE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_VERTICAL);
            addView(textView, params);
            textViews[i] = textView;
        }
    }

    /**
     * Offsets are fractions of the view's own height: 1 is one height below, -1 one height above,
     * 0 its resting place.
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Replaces the texts and shows the first one at once. A null list empties the view.
     */
    public void setDataSource(List<String> list) {
        dataSource.clear();
        if (list != null) {
            dataSource.addAll(list);
        }
        index = 0;
        // The new first item goes into the view already on screen, with no animation.
        textViews[shown].setText(dataSource.isEmpty() ? "" : dataSource.get(0));
        handler.removeCallbacks(this);
        // A list of one item or none leaves no runnable queued, but running keeps its value.
        if (running && dataSource.size() > 1) {
            handler.postDelayed(this, INTERVAL);
        }
    }

    // 只有一条时不滚动
    public void startPlay() {
        handler.removeCallbacks(this);
        // running becomes false for zero or one item, so a later setDataSource with more items
        // does not start cycling until startPlay is called again.
        running = dataSource.size() > 1;
        if (running) {
            handler.postDelayed(this, INTERVAL);
        }
    }

    public void stopPlay() {
        handler.removeCallbacks(this);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Wraps back to the start; with three items index goes 0, 1, 2, 0.
        index = (index + 1) % dataSource.size();
        TextView out = textViews[shown];
        // Flips between 0 and 1, so the hidden view becomes the incoming one.
        shown = 1 - shown;
        TextView in = textViews[shown];
        in.setText(dataSource.get(index));
        in.setVisibility(VISIBLE);
        in.startAnimation(slide(1f, 0f));
        out.startAnimation(slide(0f, -1f));
        out.setVisibility(INVISIBLE);
        // Reschedules itself; the chain is broken only by removeCallbacks in stopPlay,
        // setDataSource or onDetachedFromWindow.
        handler.postDelayed(this, INTERVAL);
    }

    // 离开窗口时暂停（不改变 isRunning），回到窗口后接着轮播
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // Removing first keeps a still-pending runnable from being queued a second time.
            handler.removeCallbacks(this);
            handler.postDelayed(this, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(this);
    }
}
