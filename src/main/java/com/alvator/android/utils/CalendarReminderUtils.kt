/*
 * Adds and deletes reminder events in a local calendar under this app's account name. calendarId
 * finds that calendar by account name and local type and, when asked, creates it through a
 * sync-adapter URI, as the calendar provider accepts new calendars only from sync adapters.
 * addCalendarEvent needs that id and a start time above 0, then writes the event and its alert
 * reminders. deleteCalendarEvent never creates the calendar. The calendar read and write
 * permissions are needed.
 */
package com.alvator.android.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import com.alvator.android.mvp.entity.DateToRemindEntity
import java.util.TimeZone

/**
 * 系统日历提醒：写在本应用自己的本地日历账户下
 */
object CalendarReminderUtils {
    private const val ACCOUNT_NAME = "alvator"

    private fun asSyncAdapter(uri: Uri): Uri = uri.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        .build()

    /**
     * 本应用日历的 id，没有时(create 为 true 则创建)为 -1
     */
    private fun calendarId(context: Context, create: Boolean): Long {
        // The return leaves the function from inside use, which still closes the cursor; the first
        // matching row wins.
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
            arrayOf(ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL), null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        if (!create) return -1
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        val uri = context.contentResolver.insert(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI), values)
        // The new id is the last path segment of the returned URI; a null URI or a non-numeric
        // segment gives -1.
        return uri?.lastPathSegment?.toLongOrNull() ?: -1
    }

    /**
     * 添加日程：时间为 "yyyy-MM-dd HH:mm:ss"，remindTime1/remindTime2 为开始前提醒的分钟数
     */
    fun addCalendarEvent(context: Context, date: DateToRemindEntity): Boolean {
        val calId = calendarId(context, true)
        val start = TimeUtils.getStringToDate(date.startTime)
        // A start of 0 or less is taken as unparsed, and nothing is written.
        if (calId < 0 || start <= 0) return false
        // An end not later than the start, including a result of 0, is replaced by the start,
        // which makes a zero-length event.
        val end = TimeUtils.getStringToDate(date.endTime).takeIf { it > start } ?: start
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calId)
            put(CalendarContract.Events.TITLE, date.title)
            put(CalendarContract.Events.DESCRIPTION, date.context)
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, end)
            put(CalendarContract.Events.HAS_ALARM, 1)
            // The provider requires a time zone for events that are not all-day.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        // If the event insert yields no usable id, false is returned before any reminder is added.
        val eventId = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)
            ?.lastPathSegment?.toLongOrNull() ?: return false
        // Each reminder value that parses as an integer becomes one alert: remindTime1 "10" with
        // remindTime2 "" adds a single 10-minute reminder.
        listOf(date.remindTime1, date.remindTime2).mapNotNull { it.toIntOrNull() }.forEach {
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, it)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            })
        }
        return true
    }

    /**
     * 删除本应用日历中标题为 title 的日程
     */
    fun deleteCalendarEvent(context: Context, title: String) {
        val calId = calendarId(context, false)
        if (calId < 0) return
        // Removes every event in this app's calendar whose title matches exactly, so events with
        // the same title are all deleted together.
        context.contentResolver.delete(
            CalendarContract.Events.CONTENT_URI,
            "${CalendarContract.Events.CALENDAR_ID} = ? AND ${CalendarContract.Events.TITLE} = ?",
            arrayOf(calId.toString(), title)
        )
    }
}
