/*
 * Skips the pop-up when the activity is already destroyed or no file was saved.
 */
package com.alvator.android.mvp.view.web

/**
 * 分享图保存后在主线程弹出分享（由 SharedPicSaveRunnable 提交）
 */
internal class SharedPicDoneRunnable(private val task: SharedPicSaveRunnable) : Runnable {
    override fun run() {
        if (!task.activity.isDestroyed) {
            task.saveBitmap.element?.let { task.activity.sharedPopPic(it) }
        }
    }
}
