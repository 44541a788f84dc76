/*
 * Worker that writes the activity's current roundedCornerBitmap to a file, then hands that file to
 * SharedPicShowRunnable on the UI thread.
 */
package com.alvator.android.mvp.view.web

import com.alvator.android.utils.FileUtils

/**
 * 保存图片后在主线程弹出分享图片
 * */
internal class SharedPicFileRunnable constructor(val activity: BridgeWebViewActivity):Runnable {
    override fun run() {
        val file1 = FileUtils.saveFile(activity.roundedCornerBitmap, false)
        activity.runOnUiThread(SharedPicShowRunnable(this,file1))
    }

}
