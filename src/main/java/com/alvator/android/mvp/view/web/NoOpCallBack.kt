/*
 * Bridge callback that ignores every reply it receives.
 */
package com.alvator.android.mvp.view.web

import com.github.lzyzsd.jsbridge.CallBackFunction

object NoOpCallBack : CallBackFunction {
    override fun onCallBack(data: String?) {
        // 空实现
    }
}
