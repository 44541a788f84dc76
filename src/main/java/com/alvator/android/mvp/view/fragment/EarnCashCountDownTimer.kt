/*
 * Drives the treasure-box countdown on an EarnCashFragment. Each tick rewrites the time label; on
 * finish the timer loads the box image, sets the fragment's isDownTimer flag and hides the label.
 * Every callback reads the fragment's view with !!, so it throws if the fragment has no view when
 * the timer fires.
 */
package com.alvator.android.mvp.view.fragment

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.utils.TimeUtils
import com.alvator.android.widget.super_textview.SuperTextView

class EarnCashCountDownTimer(private val fragment: EarnCashFragment, private val t: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        val countDownTime = TimeUtils.getCountDownTime(millisUntilFinished)
        // When the first field is "00", only the last two are shown, so fields 00, 05, 09 read
        // 05:09.
        if ("00" == countDownTime[0]) {
            fragment.view!!.findViewById<SuperTextView>(R.id.tv_time).centerString = "${countDownTime[1]}:${countDownTime[2]}可拆"
        } else {
            fragment.view!!.findViewById<SuperTextView>(R.id.tv_time).centerString = "${countDownTime[0]}:${countDownTime[1]}:${countDownTime[2]}可拆"
        }
    }

    override fun onFinish() {
        Glide.with(fragment.mContext)
                .load(fragment.treasureBoxUrl)
                .into(fragment.view!!.findViewById<ImageView>(R.id.img_treasureBox))
        //标识倒计时结束
        fragment.isDownTimer = true
        fragment.view!!.findViewById<SuperTextView>(R.id.tv_time).visibility = View.GONE
    }
}
