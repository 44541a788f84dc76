/*
 * Adding 0.5 before truncating rounds positive results to the nearest whole number: 10 dp at
 * density 2.75 is 27.5, giving 28 px.
 */
package com.alvator.android.utils

import android.content.Context

/**
 * dp 与 px 的换算
 */
object DensityUtils {
    fun dip2px(context: Context, dpValue: Number): Int = (dpValue.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * 不取整；dpValue 为 null 时按 0 计
     */
    fun dp2px(context: Context, dpValue: Float?): Float = (dpValue ?: 0f) * context.resources.displayMetrics.density

    fun px2dp(context: Context, pxValue: Int): Int = (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()
}
