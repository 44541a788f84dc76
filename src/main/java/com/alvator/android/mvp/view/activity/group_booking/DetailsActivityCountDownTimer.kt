/*
 * Counts down on GroupBookingDetailsActivity, showing the remaining time in tvEndTime. In the
 * beginRob and hasRob states it reloads the group-booking info on every fifth tick, unless the
 * activity is paused.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.os.CountDownTimer

import com.alvator.android.utils.TimeUtils

class DetailsActivityCountDownTimer(private val activity:GroupBookingDetailsActivity, private val state:String,
                                    private val t:Long , millisInFuture:Long, countDownInterval:Long) : CountDownTimer(millisInFuture,countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        val array = TimeUtils.getCountDownTime(millisUntilFinished)
        activity.tvEndTime.text = "${array[0]}:${array[1]}:${array[2]}"
        // The counter is stored on the activity, so 14 becoming 15 triggers a refresh.
        activity.timePos ++
        // 每计时五次刷新一次拼团信息
        if(activity.timePos % 5 == 0 && (state == "beginRob" || state == "hasRob") && !activity.isPause) {
            // activity.entity must already be set; its prodSecondsKillId names the booking to
            // reload.
            activity.mPresenter?.userGroupBookingInfo(activity.entity!!.prodSecondsKillId)
        }
    }

    /**
     * Finishing does nothing, so the last tick's text stays on screen.
     */
    override fun onFinish() {

    }
}
