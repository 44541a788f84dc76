/*
 * Keeps one toast at a time: each call cancels the previous toast before showing the new text, and
 * builds it on the application context so no Activity is held.
 */
package com.alvator.android.utils.toast

import android.content.Context
import android.widget.Toast

/**
 * 复用同一个 Toast，新的内容替换正在显示的内容
 */
object CommonImpl {
    private var toast: Toast? = null

    fun toast(context: Context, msg: CharSequence, duration: Int) {
        toast?.cancel()
        toast = Toast.makeText(context.applicationContext, msg, duration).also { it.show() }
    }
}
