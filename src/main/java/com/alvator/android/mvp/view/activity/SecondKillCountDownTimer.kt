/*
 * Drives the flash-sale countdown in SecondKillDetailsActivity. Each tick turns the remaining
 * milliseconds into hour, minute and second strings through TimeUtils.getCountDownTime. When time
 * runs out, the state area and bottom bar turn colorF20C34 and both labels switch to 马上抢.
 */
package com.alvator.android.mvp.view.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alvator.android.R
import com.alvator.android.utils.TimeUtils

import kotlin.jvm.internal.Ref

/**
 * 秒杀倒计时
 */
internal class SecondKillCountDownTimer(
    private val activity: SecondKillDetailsActivity,
    private val mLongRef: Ref.LongRef?,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // Any exception from formatting or setting the text is caught, so a failed tick is skipped
        // and the next tick still runs.
        try {
            val arr = TimeUtils.getCountDownTime(millisUntilFinished)
            activity.tvHour.setText(arr[0])
            activity.tvMinute.setText(arr[1])
            activity.tvSecond.setText(arr[2])
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    override fun onFinish() {
        activity.flState.setBackgroundColor(ContextCompat.getColor(activity.mContext, R.color.colorF20C34))
        // tv_bottom is found again by id for each use, and the cast below needs it to be a
        // TextView.
        activity.findViewById<View>(R.id.tv_bottom).setBackgroundColor(ContextCompat.getColor(activity.mContext, R.color.colorF20C34))
        activity.tvState.setText("马上抢")
        (activity.findViewById<View>(R.id.tv_bottom) as TextView).text = "马上抢"
    }
}
