/*
 * Callbacks for the balance withdrawal screen, covering the withdrawal result, its verification
 * flag, page info, text entries, authorization data and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.AliEntity
import com.alvator.android.mvp.entity.WithdrawInfoEntity
import com.alvator.android.mvp.entity.WithdrawPageEntity
import com.alvator.android.mvp.entity.WordEntity

interface IBalanceWithdrawActivityView:IBaseView{
    fun withdrawSucceed(data: WithdrawInfoEntity)

    fun withdrawVerifySucceed(isSucceed: Boolean)

    fun withdrawPageInfoSucceed(data: WithdrawPageEntity)

    /**
     * Receives the whole list of WordEntity text entries in one call, as a mutable list.
     */
    fun wordListSucceed(data: MutableList<WordEntity>)

    fun showError(content: String?, code: Int, state: Int)

    fun succeed(aliEntity: AliEntity)//授权信息
}
