/*
 * Verification screen callbacks: a submit result flag, a send notice and an error report.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView

interface IAliVerifyView:IBaseView{
    fun submitSucceed(isSucceed: Boolean)//提交返回

    fun sendSucceed()//发送返回

    fun showError(content: String?, code: Int, state: Int)
}
