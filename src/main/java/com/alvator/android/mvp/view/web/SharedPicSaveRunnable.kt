/*
 * Captures a share image on the UI thread, waits on a worker thread for that capture, then writes
 * it to disk there. Either the whole WebView is captured, or a rounded crop of the full window is
 * taken, bounded by the entity's dp coordinates.
 */
package com.alvator.android.mvp.view.web

import android.graphics.Bitmap
import com.alvator.android.mvp.entity.SharedEntity
import com.alvator.android.utils.BitmapUtils
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.FileUtils
import com.alvator.android.utils.ViewUtils
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Runs off the main thread. It has a bitmap captured on the UI thread into roundedCornerBitmap, saves it, and stores
 * the file in saveBitmap before posting SharedPicDoneRunnable.
 */
internal class SharedPicSaveRunnable
constructor( val activity: BridgeWebViewActivity,private val entity: SharedEntity, val saveBitmap: Ref.ObjectRef<File?>): Runnable {

    override fun run() {

        // Blocks this worker until the UI-thread capture below finishes, so saveFile reads the new
        // bitmap.
        val latch = CountDownLatch(1)
        activity.runOnUiThread {
        try {
        //截取WebView内容
        if (entity.isSaveContent) {
            // With no WebView, roundedCornerBitmap keeps whatever value it held before.
            if (activity.mWebView != null) {
                activity.roundedCornerBitmap = ViewUtils.convertViewToBitmap(activity.mWebView!!)
            }
        } else {
            //全屏截屏
            val view = activity.window.decorView
            val bmp = ViewUtils.convertViewToBitmap(view)
            // Pixel offset added to the crop's top edge on top of entity.top.
            val statusBarHeight = DensityUtils.dip2px(activity.mContext, 73f)
            bmp?.let {
                // Every entity coordinate is converted from dp to pixels; createBitmap throws if
                // the rectangle goes outside the captured window's bounds.
                val bitmap = Bitmap.createBitmap(it, DensityUtils.dp2px(activity.mContext, entity.left.toFloat()?.toFloat()).toInt(), DensityUtils.dp2px(activity.mContext, entity.top.toFloat()?.toFloat()).toInt() + statusBarHeight, DensityUtils.dp2px(activity.mContext, entity.width.toFloat()?.toFloat()).toInt(), DensityUtils.dp2px(activity.mContext, entity.height.toFloat()?.toFloat()).toInt(), null, false)
                val i = DensityUtils.dp2px(activity.mContext, 11f)
                activity.roundedCornerBitmap = BitmapUtils.getRoundedCornerBitmap(bitmap, i)
                bitmap.recycle()
            }

        }
        } finally {
            // Released in finally, so an exception during capture still lets the waiting worker
            // continue.
            latch.countDown()
        }
        }
        latch.await()

        val file = FileUtils.saveFile(activity.roundedCornerBitmap, false)
        saveBitmap.element = file

        activity.runOnUiThread(SharedPicDoneRunnable(this))

    }
}
