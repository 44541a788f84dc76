/*
 * Counts down a product's activity, writing the remaining time as h:m:s into the fragment's
 * end-time label on each tick. Every fifth tick it may ask the presenter to reload the
 * group-booking info for id. When the countdown ends, it asks the presenter to reload the home
 * page group-booking data.
 */
package com.alvator.android.mvp.view.fragment.group_booking

import android.os.CountDownTimer

import com.alvator.android.utils.TimeUtils

/*
    商品活动倒计时
 */
class CountCommodityDownTimer(
    private val fragment: HomeGroupBookingFragment,
    private val state: String,
    private val id: String,
    private val t: Long,
    millisInFuture: Long,
    countDownInterval: Long
) :
    CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * timePos lives on the fragment, so the count starts from whatever value the fragment holds.
     * For example, if it is 4 before a tick, that tick makes it 5 and the refresh check runs. The
     * refresh only happens when id is non-empty, the fragment is not paused, and state is beginRob
     * or hasRob.
     */
    override fun onTick(millisUntilFinished: Long) {
        //剩余时间处理
        val time: Array<String> = TimeUtils.getCountDownTime(millisUntilFinished)
        // Only the first three entries returned by getCountDownTime are shown, joined with colons.
        fragment.tvEndTime.text = "${time[0]}:${time[1]}:${time[2]}"
        //回调计数
        fragment.timePos++
        //每 5 次回调刷新一次
        if (fragment.timePos % 5 == 0) {
            //id 不为空
            if (id.isNotEmpty()) {
                //不是暂停状态
                if (!fragment.isPause){
                    //只有正在活动才能刷新状态
                    if (state == "beginRob" || state == "hasRob") {
                        //刷新拼团信息
                        fragment.mPresenter?.userGroupBookingInfo(id)
                    }
                }
            }
        }
    }

    override fun onFinish() {
        fragment.mPresenter?.getHomePageGroupBooking()
    }

}
