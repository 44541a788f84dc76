/*
 * Subclasses the JsBridge BridgeWebView without adding behaviour; both constructors pass straight
 * through, so layouts can declare it under its own name.
 */
package com.alvator.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 *@desc  应用内网页使用的 JsBridge WebView
 */
public class MyBridgeWebView extends BridgeWebView {

    public MyBridgeWebView(Context context) {
        super(context);
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
