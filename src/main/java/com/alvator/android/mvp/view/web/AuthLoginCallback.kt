/*
 * Handles the result of a first login attempt by calling showLogin again with a second callback,
 * whatever the first outcome was. If that second login succeeds, the activity opens the stored uri
 * through authUriWebBaiChuan. If it fails, the failure message is shown as a toast. The userId and
 * nick values are never read.
 */
package com.alvator.android.mvp.view.web

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.alvator.android.utils.ToastUtils

class AuthLoginCallback(
    private val activity: BridgeWebViewActivity,
    private val alibcLogin: AlibcLogin,
    private val uri: String
) : AlibcLoginCallback {
    override fun onSuccess(result: Int, userId: String, nick: String) {
        alibcLogin.showLogin(object : AlibcLoginCallback {
            override fun onSuccess(result: Int, userId: String, nick: String) {
                activity.authUriWebBaiChuan(uri)
            }
            override fun onFailure(code: Int, msg: String) {
                ToastUtils.show(activity.mContext, msg)
            }
        })
    }

    override fun onFailure(code: Int, msg: String) {
        alibcLogin.showLogin(object : AlibcLoginCallback {
            override fun onSuccess(result: Int, userId: String, nick: String) {
                activity.authUriWebBaiChuan(uri)
            }
            override fun onFailure(code: Int, msg: String) {
                ToastUtils.show(activity.mContext, msg)
            }
        })
    }
}
