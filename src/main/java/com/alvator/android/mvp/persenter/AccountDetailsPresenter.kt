/*
 * Loads two paged account histories, balance changes and withdrawals, and hands each page to the
 * IAccountDetailsView. Both methods post pageNum and pageSize and forward a non-null payload to
 * their own view method. Both report state 0 failures through showError with the same tag 0, so
 * the tag alone does not show which list failed.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.AccountDetailsEntity
import com.alvator.android.mvp.entity.WithdrawDetailsEntity
import com.alvator.android.mvp.listener.IAccountDetailsView
import com.alvator.android.net.DialogCallback

class AccountDetailsPresenter : BasePresenter<IAccountDetailsView>(){
    /**
     * businessType is posted exactly as given, so an empty string is still sent as a parameter.
     */
    fun getAccountDetails(pageSize:Int, pageNum:Int, businessType:String){
        OkGo.post<BaseEntity<AccountDetailsEntity>>("https://api.shopapp.example/mall-api/user/stream/get_balance_stream_list")
                .tag(addTag(this))
                .params("pageNum",pageNum)
                .params("pageSize",pageSize)
                .params("businessType",businessType)
                .execute(object : DialogCallback<BaseEntity<AccountDetailsEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<AccountDetailsEntity>>) {
                        response.body().data?.let {
                            view?.showSucceedBalanceList(it)
                        }
                    }
                    // Only state 0 reaches the view; other states end in the base callback's
                    // onMyError.
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 0)
                        }
                    }
                })
    }

    /**
     * Same request shape as getAccountDetails minus businessType; pages go to
     * showSucceedWithdrawList instead.
     */
    fun getwithdrawDetails(pageSize:Int, pageNum:Int){
        OkGo.post<BaseEntity<WithdrawDetailsEntity>>("https://api.shopapp.example/mall-api/user/stream/get_withdraw_stream_list")
                .tag(addTag(this))
                .params("pageNum",pageNum)
                .params("pageSize",pageSize)
                .execute(object : DialogCallback<BaseEntity<WithdrawDetailsEntity>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<WithdrawDetailsEntity>>) {
                        response.body().data?.let {
                            view?.showSucceedWithdrawList(it)
                        }
                    }
                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 0)
                        }
                    }
                })
    }
}
