/*
 * Opens the share popup for the task's saved file unless the activity is destroyed or the task
 * holds no file.
 */
package com.alvator.android.mvp.view.web

import java.io.File

class SharedPicPopRunnable(private val task: SetBitmapSharedPicTask) : Runnable {
    override fun run() {
        if (!task.activity.isDestroyed) {
            (task.saveBitmap.element as File?)?.let {
                task.activity.sharedPopPic(it)
            }
        }
    }
}
