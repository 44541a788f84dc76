/*
 * On the UI thread, shows the saved file unless the activity is destroyed or no file exists.
 */
package com.alvator.android.mvp.view.web

import java.io.File

internal class SharedPicShowRunnable constructor(private val parent: SharedPicFileRunnable,private val file: File?): Runnable {
    override fun run() {
        if (parent.activity.isDestroyed) return
        file?.let { parent.activity.sharedPopPic(it) }
    }

}
