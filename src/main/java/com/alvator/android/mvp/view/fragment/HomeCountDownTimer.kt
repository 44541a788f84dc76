/*
 * Runs a countdown that writes hours, minutes and seconds into the fragment's text views and
 * reloads the top data through its presenter. Each tick also takes one second off the fragment's
 * minTime, and finishing always reloads from page 1.
 */
package com.alvator.android.mvp.view.fragment

import android.os.CountDownTimer
import com.alvator.android.utils.TimeUtils

internal class HomeCountDownTimer(private val fragment: HomeFirstContentFragment, val t: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        val countDownTime = TimeUtils.getCountDownTime(millisUntilFinished)
        fragment.tvHour.setText(countDownTime[0])
        fragment.tvMinute.setText(countDownTime[1])
        fragment.tvSecond.setText(countDownTime[2])
        fragment.minTime -= 1000
        // The reload fires only while minTime is in (-2000, 0]; for example 1000 becomes 0 and
        // reloads, 0 becomes -1000 and reloads again, and -1000 becomes -2000, which stops.
        if (fragment.minTime <= 0) {
            if (fragment.minTime > -2000) {
                if (fragment.isHaveMinTime) {
                    fragment.pageNum = 1
                    fragment.isRefresh = true
                    fragment.isSecondKillDetailsRefresh = true
                    fragment.mPresenter?.getNewHomeTopData(false)
                }
            }
        }
    }

    override fun onFinish() {
        // Unlike onTick, this reload does not check isHaveMinTime.
        fragment.pageNum = 1
        fragment.isRefresh = true
        fragment.isSecondKillDetailsRefresh = true
        fragment.mPresenter?.getNewHomeTopData(false)
    }
}
