/*
 * Declares the callbacks that deliver balance and withdrawal account records to a screen, one
 * entity per call, plus an error callback.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.AccountDetailsEntity
import com.alvator.android.mvp.entity.WithdrawDetailsEntity

interface IAccountDetailsView:IBaseView{
    /**
     * 余额账户明细
     */
    fun showSucceedBalanceList(data: AccountDetailsEntity)

    /**
     * 提现账户明细
     */
    fun showSucceedWithdrawList(data: WithdrawDetailsEntity)

    fun showError(content: String?, code: Int, state: Int)
}
