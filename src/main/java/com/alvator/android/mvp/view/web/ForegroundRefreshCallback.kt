/*
 * Bridge callback object that ignores whatever reply string it receives.
 */
package com.alvator.android.mvp.view.web

import com.github.lzyzsd.jsbridge.CallBackFunction

object ForegroundRefreshCallback: CallBackFunction {
    override fun onCallBack(s: String?) {
    }

}
