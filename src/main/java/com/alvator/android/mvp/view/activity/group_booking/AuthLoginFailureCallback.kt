/*
 * Second-stage login callback used after the first login failed. On success it authorizes the
 * stored uri and fills in the user's head image and nickname; on failure it shows a toast.
 */
package com.alvator.android.mvp.view.activity.group_booking

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.alvator.android.utils.ToastUtils

class AuthLoginFailureCallback(private val callback: AuthLoginBaiChuanCallback) :AlibcLoginCallback {
    override fun onSuccess(result: Int, userId: String, nick: String) {
        // The activity, uri and login handle all come from the first-stage callback held here.
        callback.activity.authUriWebBaiChuan(callback.uri)
        // 设置头像和昵称
        callback.activity.setHeadImgAndNice(callback.alibcLogin)
    }

    /**
     * The SDK's message is shown unchanged in a toast, and nothing retries.
     */
    override fun onFailure(code: Int, msg: String) {
        // 登录失败
        ToastUtils.show((callback.activity.mContext), msg)
    }
}
