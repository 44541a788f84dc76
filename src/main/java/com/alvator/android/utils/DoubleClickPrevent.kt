/*
 * Reports whether a call came less than one second after the previous one, using a single
 * timestamp shared by every caller.
 */
package com.alvator.android.utils

/**
 * 作用：防止按钮重复点击
 */
 object DoubleClickPrevent {
    private var lastClickTime: Long = 0
    private var MIN_DELAY_TIME=1000

     fun isFastClick():Boolean {
        var flag = false
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - lastClickTime < MIN_DELAY_TIME) flag = true
        // The timestamp is updated even on fast clicks, so calls 600 ms apart keep returning true.
        lastClickTime = curClickTime
        return flag
    }
}
