/*
 * Converts between millisecond values and the app's date strings, and splits countdowns into clock
 * fields. Parsing and formatting both use the device's default time zone.
 */
package com.alvator.android.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * 毫秒拆成两位的 [时, 分, 秒]，小时可超过 24
     */
    fun getCountDownTime(millis: Long): Array<String> {
        // Zero or negative input shows as 00, 00, 00. Example: 3,725,000 ms is 3725 s, giving
        // "01", "02", "05"; 100 hours gives "100".
        val total = if (millis > 0) millis / 1000 else 0
        return arrayOf(total / 3600, total % 3600 / 60, total % 60).map { String.format(Locale.US, "%02d", it) }.toTypedArray()
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒，无法解析时为 0
     */
    fun getStringToDate(time: String?): Long = try {
        // A null input is parsed as "" and fails like any other bad text, giving 0. The parser is
        // lenient by default, so an out-of-range field such as month 13 rolls over.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time ?: "")?.time ?: 0
    } catch (e: ParseException) {
        0
    }

    /**
     * 从 now 到 target 的剩余毫秒(两者均为 "yyyy-MM-dd HH:mm:ss")
     */
    fun getTimeRemaining(target: String?, now: String?): Long = getStringToDate(target) - getStringToDate(now)

    /**
     * 毫秒时间戳转 "yyyy.MM.dd"，不是数字时原样返回
     */
    fun stampToDate(stamp: String): String {
        // Text that is not a whole number, e.g. "12.5", is returned unchanged.
        val millis = stamp.toLongOrNull() ?: return stamp
        return SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(Date(millis))
    }
}
