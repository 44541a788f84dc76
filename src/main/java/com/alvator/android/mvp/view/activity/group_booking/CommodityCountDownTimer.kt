/*
 * Counts down on GroupBookingActivity and writes the remaining time into tvEndTime. It also
 * advances the activity's timePos counter to pace refreshes of the group-booking info, and when it
 * ends it asks the presenter to reload the home page group-booking data.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.os.CountDownTimer

import com.alvator.android.utils.TimeUtils

class CommodityCountDownTimer(private val activity:GroupBookingActivity, private val state:String, private val id:String,private val t: Long, millisInFuture:Long, countDownInterval:Long) : CountDownTimer(millisInFuture,countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        val array = TimeUtils.getCountDownTime(millisUntilFinished)
        activity.tvEndTime.text = "${array[0]}:${array[1]}:${array[2]}"
        // timePos lives on the activity and is not reset here, so the cadence continues from its
        // current value. For example, 9 becoming 10 triggers a refresh.
        activity.timePos ++
        // 每计时五次刷新一次拼团信息
        if(activity.timePos % 5 == 0 && id.isNotEmpty() && !activity.isPause) {
            // A refresh is skipped when id is empty or the activity is paused, and only the
            // beginRob and hasRob states poll.
            if(state == "beginRob" || state == "hasRob") {
                activity.mPresenter?.userGroupBookingInfo(id)
            }
        }
    }

    /**
     * If mPresenter is null, this reload does not happen.
     */
    override fun onFinish() {
        activity.mPresenter?.getHomePageGroupBooking()
    }
}
