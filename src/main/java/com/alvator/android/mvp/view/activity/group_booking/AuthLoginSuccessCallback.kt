/*
 * Second-stage login callback used after the first login succeeded, with the same steps as the
 * failure variant. On success it authorizes the stored uri and sets the head image and nickname;
 * on failure it shows a toast.
 */
package com.alvator.android.mvp.view.activity.group_booking

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.alvator.android.utils.ToastUtils

class AuthLoginSuccessCallback(private val callback: AuthLoginBaiChuanCallback) : AlibcLoginCallback {
    override fun onSuccess(result: Int, userId: String, nick: String) {
        callback.activity.authUriWebBaiChuan(callback.uri)
        // 设置头像和昵称
        callback.activity.setHeadImgAndNice(callback.alibcLogin)
    }

    override fun onFailure(code: Int, msg: String) {
        // The SDK's message is shown unchanged, and the login is not reopened.
        ToastUtils.show((callback.activity.mContext), msg)
    }
}
