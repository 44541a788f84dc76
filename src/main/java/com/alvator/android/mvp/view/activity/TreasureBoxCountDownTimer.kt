/*
 * Counts down until the treasure box can be opened and writes the remaining time into the tv_time
 * SuperTextView on each tick. On finish it sets the activity's isDownTimer flag, hides tv_time and
 * loads treasureBoxUrl into img_treasureBox with Glide.
 */
package com.alvator.android.mvp.view.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.utils.TimeUtils
import com.alvator.android.widget.super_textview.SuperTextView

/**
 * 宝箱倒计时
 */
internal class TreasureBoxCountDownTimer(private val activity: SecondKillDetailsActivity, private val t: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        val arr = TimeUtils.getCountDownTime(millisUntilFinished)
        // The hour field is dropped when it is "00": ["00","05","09"] shows 05:09可拆, while
        // ["01","05","09"] shows 01:05:09可拆.
        if ("00" == arr[0]) {
            activity.findViewById<SuperTextView>(R.id.tv_time).setCenterString(arr[1] + ":" + arr[2] + "可拆")
        } else {
            activity.findViewById<SuperTextView>(R.id.tv_time).setCenterString(arr[0] + ":" + arr[1] + ":" + arr[2] + "可拆")
        }
    }

    override fun onFinish() {
        // isDownTimer becomes true only here, once the whole countdown has run out.
        activity.isDownTimer = true
        activity.findViewById<SuperTextView>(R.id.tv_time).setVisibility(View.GONE)
        // Glide is bound to the application rather than the activity, so this load is not tied to
        // the activity's lifecycle.
        Glide.with(MyApplication.instance()).load(activity.treasureBoxUrl).into(activity.findViewById<View>(R.id.img_treasureBox) as ImageView)
        activity.findViewById<SuperTextView>(R.id.tv_time).setCenterString("00:00可拆")
    }
}
