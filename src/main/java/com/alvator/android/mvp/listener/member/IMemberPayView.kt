/*
 * Callback contract a member payment screen implements. A presenter hands it renewal records,
 * price calculations, opening data with its pay channel, and request failures.
 */
package com.alvator.android.mvp.listener.member

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.CalculatorEntity
import com.alvator.android.mvp.entity.RenewalsOfEntity

interface IMemberPayView:IBaseView {
    // 会员信息
    fun getBuyRecordData(data: RenewalsOfEntity)
    // 价格信息
    fun getCalculatorData(data: CalculatorEntity)
    // 开通文件
    fun getOpenInfo(data: String, payChannel: Int)
    // 接口返回状态
    fun showError(content: String?, code: Int, state: Int)
}
