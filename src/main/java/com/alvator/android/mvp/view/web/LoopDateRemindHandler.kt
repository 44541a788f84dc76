/*
 * Bridge handler that parses a JSON list of reminder entries from the page and passes it to the
 * activity's loopDateToRemind, requesting calendar permission when it is not yet held. It replies
 * "false" for unparseable data or denied permission, and "true" otherwise.
 */
package com.alvator.android.mvp.view.web

import android.text.TextUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvator.android.mvp.entity.DateToRemindEntity
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

class LoopDateRemindHandler(
    private val activity: BridgeWebViewActivity
) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        // Null or empty data sends no reply at all.
        if (!TextUtils.isEmpty(data)) {
            val entities: MutableList<DateToRemindEntity>
            try {
                val type = object : TypeToken<MutableList<DateToRemindEntity>>() {}.type
                // The unchecked cast also turns a JSON null into an exception, which the catch
                // answers with "false".
                entities = Gson().fromJson<Any?>(data, type) as MutableList<DateToRemindEntity>
            } catch (e: Exception) {
                function!!.onCallBack("false")
                return
            }
            if (AndPermission.hasPermissions(activity, Permission.Group.CALENDAR)) {
                // The page is told "true" before loopDateToRemind runs, so an error there cannot
                // change the answer.
                function!!.onCallBack("true")
                activity.loopDateToRemind(entities)
            }else{
                AndPermission
                    .with(activity)
                    .runtime()
                    .permission(Permission.Group.CALENDAR)
                    .onGranted {
                        function!!.onCallBack("true")
                        activity.loopDateToRemind(entities)
                    }
                    .onDenied {
                        function!!.onCallBack("false")
                    }
                    .start()
            }
        }
    }

}
