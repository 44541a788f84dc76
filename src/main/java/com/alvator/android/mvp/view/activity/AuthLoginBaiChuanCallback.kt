/*
 * Reacts to the result of a Baichuan login for SecondKillDetailsActivity. Whether that first login
 * succeeds or fails, it opens the login again through showLogin. Only when that second login
 * succeeds does it pass the stored uri to authUriWebBaiChuan and then hand the login object to
 * setHeadImgAndNice. A failed second login only shows its message as a toast.
 */
package com.alvator.android.mvp.view.activity

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.alvator.android.utils.ToastUtils

/**
 * 授权成功后，去获取headImg和Nick,用于调转次H5的header中
 */
internal class AuthLoginBaiChuanCallback(
    private val activity: SecondKillDetailsActivity,
    private val mAlibcLogin: AlibcLogin,
    private val uri: String
) : AlibcLoginCallback {
    /**
     * The first result's values are not read, and both branches below start the same follow-up
     * login.
     */
    override fun onSuccess(result: Int, userId: String, nick: String) {
        mAlibcLogin.showLogin(object : AlibcLoginCallback {
            override fun onSuccess(result: Int, userId: String, nick: String) {
                activity.authUriWebBaiChuan(uri)
                activity.setHeadImgAndNice(mAlibcLogin)
            }

            override fun onFailure(code: Int, msg: String) {
                // The failure message from the second login is shown unchanged, and no web page is
                // opened.
                ToastUtils.show(activity.mContext, msg)
            }
        })
    }

    override fun onFailure(code: Int, msg: String) {
            mAlibcLogin.showLogin(object : AlibcLoginCallback {
                override fun onSuccess(result: Int, userId: String, nick: String) {
                    activity.authUriWebBaiChuan(uri)
                    // 3.获取headImg和nick，用于压入页面中：
                    activity.setHeadImgAndNice(mAlibcLogin)
                }
                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.show(activity.mContext, msg)
                }
            })
    }

}
