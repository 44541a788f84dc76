/*
 * Replies to the page with a JSON form of JsUserInfoEntity, built from the "userID" and "phone"
 * shared-preference strings read on each call. The incoming data is ignored.
 */
package com.alvator.android.mvp.view.web

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.alvator.android.mvp.entity.JsUserInfoEntity
import com.alvator.android.utils.sharedPreference.sp_getString

object UserInfoHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        val userId = sp_getString("userID")
        val phone = sp_getString("phone")
        val entity = JsUserInfoEntity(userId, phone)
        function!!.onCallBack(Gson().toJson(entity))
    }
}
