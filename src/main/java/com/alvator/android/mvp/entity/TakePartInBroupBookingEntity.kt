/*
 * Mutable data class; five fields, defaulting to empty strings or zero.
 */
package com.alvator.android.mvp.entity

data class TakePartInBroupBookingEntity (
        var cashGiftRecordId:String = "",
        var msg:String = "",
        var activityId:String = "",
        var payEndTime : Long = 0L,
        var code:Int = 0
)
