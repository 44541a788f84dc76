/*
 * Relays WebView load progress and page titles to an ILoadView, reporting load success at most
 * once per instance.
 */
package com.alvator.android.mvp.view.web

import android.webkit.WebChromeClient
import android.webkit.WebView

class CustomWebChromeClient constructor(private val mILoadView: ILoadView) : WebChromeClient() {
    companion object {
        //进度达到该值即视为加载完成
        private const val DEF = 95
    }

    /**
     * Cleared after the first report and never reset; progress 10, 60, 96, 100 reports only at 96.
     */
    private var needLoadSucceed = true

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress >= DEF && needLoadSucceed) {
            mILoadView.onLoadSucceed()
            needLoadSucceed = false
        }
        super.onProgressChanged(view, newProgress)
    }

    //回调页面标题
    override fun onReceivedTitle(view: WebView, title: String) {
        mILoadView.onTitle(title)
        super.onReceivedTitle(view, title)
    }
}
