/*
 * Renders the whole WebView into an ARGB bitmap and crops the entity's rectangle. It stores the
 * crop on the activity, writes it as PNG to a fixed cache file that each share overwrites, and
 * then posts the pop-up step to the UI thread.
 */
package com.alvator.android.mvp.view.web

import android.graphics.Bitmap
import android.graphics.Canvas
import com.alvator.android.mvp.entity.SharedEntity
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * 后台生成分享图：按 entity 的区域截取网页，存成文件后回到主线程弹出分享（SharedPicPopRunnable）
 */
class SetBitmapSharedPicTask(val activity: BridgeWebViewActivity, private val entity: SharedEntity, val saveBitmap: Ref.ObjectRef<File?>) : Runnable {
    override fun run() {
        try {
            val webView = activity.mWebView ?: return
            val bitmap = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888)
            webView.draw(Canvas(bitmap))
            // Coordinates are truncated to Int. A rectangle reaching past the WebView throws, and
            // the catch below only prints it, so no share appears.
            activity.roundedCornerBitmap = Bitmap.createBitmap(bitmap, entity.left.toInt(), entity.top.toInt(), entity.width.toInt(), entity.height.toInt())
            val file = File(activity.cacheDir, "shared_pic.png")
            FileOutputStream(file).use { out ->
                activity.roundedCornerBitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            saveBitmap.element = file
            activity.runOnUiThread(SharedPicPopRunnable(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
