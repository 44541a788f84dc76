/*
 * Callbacks for code-based login: a send notice, the login entity and an error report.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.CodeLoginEntity

/**
 * describe:验证码登录
 *
 **/
interface ICodeLoginView: IBaseView{
    /**
     * 发送
     */
    fun sendSucceed()

    /**
     * 登录などで必要
     */
    fun showData(bean: CodeLoginEntity)

    fun showError(content: String?, code: Int, state: Int)
}
