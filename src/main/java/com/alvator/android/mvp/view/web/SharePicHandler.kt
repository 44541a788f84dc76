/*
 * Bridge handler that parses the page's JSON into a SharedEntity and hands it to the activity's
 * setBitmapSharedPic, requesting storage permission when it is missing. No reply is sent back to
 * the page.
 */
package com.alvator.android.mvp.view.web

import android.text.TextUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.alvator.android.mvp.entity.SharedEntity
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

class SharePicHandler(
    private val activity: BridgeWebViewActivity
) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        if (!TextUtils.isEmpty(data)) {
            // Only JsonParseException and its subtypes are caught; malformed JSON yields null, and
            // the request is dropped silently, as it is for a JSON null.
            val entity = try { Gson().fromJson(data, SharedEntity::class.java) } catch (e: JsonParseException) { null }
            if (entity != null) {
                if (AndPermission.hasPermissions(activity.mContext, Permission.Group.STORAGE)) {
                    activity.setBitmapSharedPic(entity)
                } else {
                    AndPermission.with(activity)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted { activity.setBitmapSharedPic(entity) }
                        .onDenied { }
                        .start()
                }
            }
        }
    }
}
