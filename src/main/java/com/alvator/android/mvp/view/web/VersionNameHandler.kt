/*
 * Replies to the page with the app's version name, as returned by VersionUtils for the application
 * instance; the incoming data is ignored.
 */
package com.alvator.android.mvp.view.web

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.alvator.android.MyApplication
import com.alvator.android.utils.VersionUtils

object VersionNameHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        function!!.onCallBack(VersionUtils.getVersionName(MyApplication.instance()))
    }
}
