/*
 * Makes the back key step back through the web view's history before anything else handles it.
 */
package com.alvator.android.mvp.view.web

import android.view.KeyEvent
import android.view.View
import com.alvator.android.widget.MyBridgeWebView

/**
 * 按键监听
 */
class BackKeyListener(private val webView: MyBridgeWebView) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Only key-down is consumed; the matching key-up returns false, and with no history
            // the key passes on.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack() // goBack()表示返回WebView的上一页面
                return true
            }
        }
        return false
    }
}
