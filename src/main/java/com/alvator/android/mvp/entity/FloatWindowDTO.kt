/*
 * Holds a floating window's background image, times, source and product identifiers, with endTime
 * a Long but sysCurrentTime a String.
 */
package com.alvator.android.mvp.entity

data class FloatWindowDTO(
    var backgroundImg:String = "",
    var sysCurrentTime:String = "",
    var endTime:Long = 0,
    var sourceType:String = "",
    var relationId:String = "",
    var productId:String = "",
    var productName:String = "",
    var numIid:String = ""
)
