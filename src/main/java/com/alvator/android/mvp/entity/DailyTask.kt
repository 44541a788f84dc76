/*
 * Describes one daily task: two counts, display texts, a picture URL, a status code and jump
 * target strings.
 */
package com.alvator.android.mvp.entity

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor on the JVM.
 */
data class DailyTask(var taskAchieveNum: Int = 0,
                     var taskCnName: String = "",
                     var taskDesc: String = "",
                     var taskEnName: String = "",
                     var taskGainScoreText: String = "",
                     var taskPicUrl: String = "",
                     var taskTotalNum: Int = 0,
                     var userTaskStatus: Int = 0,
                     var buttonText: String = "",
                     var jumpParameter: String = "",
                     var jumpType: String = "",
                     var jumpUrl: String = "")
