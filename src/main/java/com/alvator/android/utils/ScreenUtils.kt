/*
 * Reads the current display metrics, so the value follows orientation changes.
 */
package com.alvator.android.utils

import android.content.Context

object ScreenUtils {
    /**
     * 屏幕宽度(px)
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
