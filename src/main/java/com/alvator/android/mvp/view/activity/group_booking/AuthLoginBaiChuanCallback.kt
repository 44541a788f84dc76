/*
 * Handles the result of a first AlibcLogin attempt and opens a second showLogin whether that
 * attempt succeeds or fails. The second-stage callback receives this object, so it can reach the
 * activity, the login handle and uri.
 */
package com.alvator.android.mvp.view.activity.group_booking

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback

/**
 * 第一次登录回调
 */
// 登录回调
class AuthLoginBaiChuanCallback(
    val activity: GroupBookingDetailsActivity,
    val alibcLogin: AlibcLogin,
    val uri:String) : AlibcLoginCallback {

    override fun onSuccess(i: Int, s: String, s1: String) {
        // 第一次登录成功,显示第二次登录
        alibcLogin.showLogin(AuthLoginSuccessCallback(this))
    }

    /**
     * A failed first login still reopens the login, using the failure-variant callback.
     */
    override fun onFailure(code: Int, msg: String) {
        alibcLogin.showLogin(AuthLoginFailureCallback(this))
    }
}
