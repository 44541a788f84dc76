/*
 * Carries a reminder entry's title, context text, start and end times and two remind times, all as
 * strings.
 */
package com.alvator.android.mvp.entity

/**
 * Each field defaults to an empty string.
 */
data class DateToRemindEntity(var context: String = "",
                              var endTime: String = "",
                              var remindTime1: String = "",
                              var remindTime2: String = "",
                              var startTime: String = "",
                              var title: String = "")
