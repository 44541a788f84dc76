/*
 * A ClassicsHeader with one extra call that switches this header to a fixed opaque primary color
 * with a white accent.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 *@desc  刷新头：可切换为红底白字
 */
public class MyClassicsHeader extends ClassicsHeader {

    public MyClassicsHeader(Context context) {
        super(context);
    }

    public MyClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRedStyleWhiteColor(Context context) {
        // Takes a packed ARGB int directly, not a color resource id.
        setPrimaryColor(0xFFF20C34);
        setAccentColor(Color.WHITE);
    }
}
