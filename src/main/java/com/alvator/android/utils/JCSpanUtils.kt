/*
 * Each append records where its text starts, and a style covers from there to the current end:
 * append("¥").append("9").setBold() bolds only "9".
 */
package com.alvator.android.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * 拼接富文本：setXxx 作用于最近一次 append 的文字
 */
class JCSpanUtils {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence?): JCSpanUtils {
        start = builder.length
        builder.append(text ?: "")
        return this
    }

    fun setForegroundColor(color: Int): JCSpanUtils = span(ForegroundColorSpan(color))

    fun setBold(): JCSpanUtils = span(StyleSpan(Typeface.BOLD))

    private fun span(what: Any): JCSpanUtils {
        // The span is exclusive at both ends, so text appended later does not take on the style.
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder = builder
}
