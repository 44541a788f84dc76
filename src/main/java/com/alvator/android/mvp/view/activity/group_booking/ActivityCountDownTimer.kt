/*
 * Runs a countdown for a GroupBookingActivity screen. Each tick writes the remaining time into the
 * tv_time text view, and when the timer runs out it hides the ll_down_box container.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.alvator.android.R
import com.alvator.android.utils.TimeUtils

class ActivityCountDownTimer(
    private val activity: GroupBookingActivity,
    private val t: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture,countDownInterval) {
    override fun onFinish() {
        val layout = activity.findViewById<FrameLayout>(R.id.ll_down_box)
        layout.visibility = View.GONE
    }

    override fun onTick(millisUntilFinished: Long) {
        // The first three entries from TimeUtils.getCountDownTime are joined with colons. Both
        // views are looked up again on every tick rather than cached.
        val array = TimeUtils.getCountDownTime(millisUntilFinished)
        val tv = activity.findViewById<TextView>(R.id.tv_time)
        tv.text = "${array[0]}:${array[1]}:${array[2]}"
    }
}
