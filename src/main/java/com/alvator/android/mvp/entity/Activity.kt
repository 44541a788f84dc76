package com.alvator.android.mvp.entity

/**
 * 活动
 */
data class Activity(
        var activityId: String = "",
        var desc: String,
        var endTime: String,
        var startStandardTime: String,
        var endStandardTime: String,
        var isChecked: Boolean,
        var secondsKillTimeId: String = "",
        var startTime: String
)
