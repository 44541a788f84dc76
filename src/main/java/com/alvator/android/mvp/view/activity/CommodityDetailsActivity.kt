package com.alvator.android.mvp.view.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.utils.TimeUtils
import com.alvator.android.utils.ToastUtils
import com.alvator.android.widget.super_textview.SuperTextView

class CommodityDetailsActivity {
    //百川授权登录回调，无论结果如何都会再弹出登录
    inner class AuthLoginCallback(private val login: AlibcLogin,private val uri:String) : AlibcLoginCallback {
        /**
         * The first login attempt's result is not used directly. On success a second login prompt
         * follows, and the web page and profile load only from that callback.
         */
        override fun onSuccess(code: Int, s: String, s1: String) {
            login.showLogin(ShowLoginSuccessCallback())
        }

        override fun onFailure(code: Int, error: String) {
            login.showLogin(ShowLoginFailureCallback())
        }

        /**
         * Behaves the same as ShowLoginSuccessCallback. uri and login come from the enclosing
         * AuthLoginCallback.
         */
        inner class ShowLoginFailureCallback : AlibcLoginCallback {
            override fun onSuccess(code: Int, s: String, s1: String) {
                authUriWebBaiChuan(uri)
                setHeadImgAndNice(login)
            }

            override fun onFailure(code: Int, error: String) {
                ToastUtils.show(mContext,error)
            }
        }

        inner class ShowLoginSuccessCallback : AlibcLoginCallback {
            override fun onSuccess(code: Int, s: String, s1: String) {
                authUriWebBaiChuan(uri)
                setHeadImgAndNice(login)
            }

            override fun onFailure(code: Int, error: String) {
                ToastUtils.show(mContext,error)
            }
        }
    }
    //计时器
    inner class TreasureCountDownTimer(
        private val startTime: Long,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {//结束
            // Set before the views change, so code that reads isDownTimer sees the finished state.
            isDownTimer = true
            findViewById<SuperTextView>(R.id.tv_time).visibility = View.GONE
            //载入新的宝箱
            Glide.with(mContext).load(treasureBoxUrl).into(findViewById<ImageView>(R.id.img_treasureBox))
            // The text is reset while hidden, so it reads 00:00 if shown again.
            findViewById<SuperTextView>(R.id.tv_time).setCenterString("00:00可拆")
        }

        override fun onTick(millisUntilFinished: Long) {//时间
            val countDownTime = TimeUtils.getCountDownTime(millisUntilFinished)
            // The first field is dropped when it is "00": ["00","05","30"] shows "05:30可拆", and
            // ["01","05","30"] shows "01:05:30可拆".
            if ("00" == countDownTime[0]) {
                findViewById<SuperTextView>(R.id.tv_time).setCenterString(countDownTime[1] + ":" + countDownTime[2] + "可拆")
            } else {
                findViewById<SuperTextView>(R.id.tv_time).setCenterString(countDownTime[0] + ":" + countDownTime[1] + ":" + countDownTime[2] + "可拆")
            }
        }
    }

}
