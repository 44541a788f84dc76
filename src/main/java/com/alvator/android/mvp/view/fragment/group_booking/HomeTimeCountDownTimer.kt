/*
 * Drives the countdown at the top of the group-booking home page. Each tick writes h:m:s into
 * tv_home_time, and when it finishes, the ll_down_box container is hidden.
 */
package com.alvator.android.mvp.view.fragment.group_booking

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.alvator.android.R
import com.alvator.android.utils.TimeUtils

/*
    首页顶部倒计时
 */
class HomeTimeCountDownTimer(
    private val fragment: HomeGroupBookingFragment,
    private val t: Long,
    millisInFuture: Long,
    countDownInterval: Long
) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        //剩余时间处理
        val time: Array<String> = TimeUtils.getCountDownTime(millisUntilFinished)
        // The view is looked up through requireView on every tick, which throws if the fragment
        // has no view. The timer therefore has to stop before the view is destroyed.
        fragment.requireView().findViewById<TextView>(R.id.tv_home_time).text = "${time[0]}:${time[1]}:${time[2]}"
    }

    override fun onFinish() {
        fragment.requireView().findViewById<FrameLayout>(R.id.ll_down_box).visibility = View.GONE
    }

}
