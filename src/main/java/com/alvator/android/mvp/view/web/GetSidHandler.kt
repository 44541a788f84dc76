/*
 * Answers a JavaScript bridge call by passing the stored "sid" preference string to the callback,
 * ignoring the incoming data.
 */
package com.alvator.android.mvp.view.web

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.alvator.android.utils.sharedPreference.sp_getString

object GetSidHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        val sid = sp_getString("sid")
        function!!.onCallBack(sid)
    }
}
