// A small stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), written from the app's calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The header line shown by SmartRefreshLayout while it refreshes. */
public class ClassicsHeader extends LinearLayout {
    protected TextView mTitleText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mTitleText = new TextView(context);
        // This stub keeps one fixed title, while SmartRefreshLayout's ClassicsHeader changes its
        // text with the pull and refresh state.
        mTitleText.setText("正在刷新...");
        addView(mTitleText);
    }

    public ClassicsHeader setPrimaryColor(int primaryColor) {
        setBackgroundColor(primaryColor);
        return this;
    }

    public ClassicsHeader setAccentColor(int accentColor) {
        mTitleText.setTextColor(accentColor);
        return this;
    }
}
