/*
 * Bridge handler that captures the activity window's decor view as a bitmap and saves it through
 * FileUtils, asking for storage permission first when it is not held. The page's data is ignored,
 * and no reply is sent on any path, including when permission is denied.
 */
package com.alvator.android.mvp.view.web

import android.graphics.Bitmap
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.alvator.android.utils.FileUtils
import com.alvator.android.utils.ViewUtils
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

class SaveScreenshotHandler(
    private val activity: BridgeWebViewActivity
) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        if (AndPermission.hasPermissions(activity.mContext, Permission.Group.STORAGE)) {
                val bitmap: Bitmap? = ViewUtils.convertViewToBitmap(activity.window.decorView)
                bitmap?.let {
                    // The bitmap is recycled right after saving, so it must not be used past this
                    // point.
                    FileUtils.saveFile(it, true)
                    it.recycle()
                }
        } else {
            AndPermission.with(activity)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted {
                        val bitmap: Bitmap? = ViewUtils.convertViewToBitmap(activity.window.decorView)
                        bitmap?.let {
                            FileUtils.saveFile(it, true)
                            it.recycle()
                        }
                }
                .onDenied { }
                .start()
        }
    }
}
