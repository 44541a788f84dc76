/*
 * Runs the balance-withdrawal screen's server calls and hands each parsed result to the
 * IBalanceWithdrawActivityView returned by getView(). The existing comments describe the sequence:
 * load the bound account and the page info, then fetch confirm info for an amount, then apply with
 * that amount. Every request uses addTag(this) as its OkGo tag. A success reaches the view only
 * when the response data is non-null. An error reaches showError only when state is 0, with a
 * final number that tells the view which request failed.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.AliEntity
import com.alvator.android.mvp.entity.WithdrawInfoEntity
import com.alvator.android.mvp.entity.WithdrawPageEntity
import com.alvator.android.mvp.entity.WordEntity
import com.alvator.android.mvp.listener.IBalanceWithdrawActivityView
import com.alvator.android.net.DialogCallback

class WithdrawPresenter : BasePresenter<IBalanceWithdrawActivityView>() {

    /** 首先获取绑定的信息 */
    fun getAliInfo() {
        // Posts with no parameters; the view's context goes to DialogCallback through a safe call,
        // so it is null once the view is detached.
        OkGo.post<BaseEntity<AliEntity>>("https://api.app.example/app-api/user/balance/get_bind_alipay_account_info")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<AliEntity>>(getView()?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<AliEntity>>) {
                        val data = response.body().data
                        // When data is null the view gets neither succeed nor showError, so the
                        // screen is not updated at all.
                        data?.let { getView()?.succeed(it) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // Errors with any non-zero state stop after the base handling in super;
                        // only state 0 is passed on, tagged 0 for the initial loading requests.
                        if (state == 0) {
                            getView()?.showError(content, code, 0)
                        }

                    }
                })
    }

    /** 获取展示页面信息 */
    fun getBalanceInfo() {
        // Uses the same pattern as getAliInfo, and a failure is reported with the same code 0, so
        // the view cannot tell these two failures apart by that number.
        OkGo.post<BaseEntity<WithdrawPageEntity>>("https://api.app.example/app-api/user/balance/withdraw/get_withdraw_page_info")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<WithdrawPageEntity>>(getView()?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<WithdrawPageEntity>>) {
                        response.body().data?.let {
                            getView()?.withdrawPageInfoSucceed(it)
                        }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            getView()?.showError(content, code, 0)
                        }
                    }
                })
    }

    /** 首先获取弹窗信息 */
    fun withdraw(money:String) {
        // The amount is sent as the withdrawAmount form field exactly as given, so "100.50" goes
        // out unchanged; no parsing or range check happens here.
        OkGo.post<BaseEntity<WithdrawInfoEntity>>("https://api.app.example/app-api/user/balance/withdraw/get_withdraw_confirm_info")
                .tag(addTag(this))
                .params("withdrawAmount", money)
                .execute(object : DialogCallback<BaseEntity<WithdrawInfoEntity>>(getView()?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<WithdrawInfoEntity>>) {
                        response.body().data?.let { getView()?.withdrawSucceed(it) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Code 1 is shared with apply, so the view handles confirm and apply
                            // failures in the same branch.
                            getView()?.showError(content, code, 1)
                        }
                    }
                })
    }

    /** 然后验证申请的钱是否符合要求 */
    fun apply(money:String) {
        OkGo.post<BaseEntity<Boolean>>("https://api.app.example/app-api/user/balance/withdraw/apply")
                .tag(addTag(this))
                .params("withdrawAmount", money)
                .execute(object : DialogCallback<BaseEntity<Boolean>>(getView()?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                        // Only a null Boolean is filtered out, so a false result still reaches
                        // withdrawVerifySucceed and the view must check its value.
                        response.body().data?.let { getView()?.withdrawVerifySucceed(it) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            getView()?.showError(content, code, 1)
                        }

                    }
                })
    }
    // types : withdraw_remind
    /** 获取余额提现提示文本 */
    fun getWordList() {
        // The types field is fixed to withdraw_remind, so this call only fetches the withdrawal
        // reminder texts.
        OkGo.post<BaseEntity<MutableList<WordEntity>>>("https://api.app.example/app-api/sys/wordList")
                .tag(addTag(this))
                .params("types", "withdraw_remind")
                .execute(object : DialogCallback<BaseEntity<MutableList<WordEntity>>>() {
                    override fun onSuccess(response: Response<BaseEntity<MutableList<WordEntity>>>) {
                        // Data is parsed as a list of WordEntity; any other shape fails in
                        // JsonCallback and reaches onMyError instead of this callback.
                        response.body().data?.let { getView()?.wordListSucceed(it) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            // Code 3 marks a failure to load the reminder words, kept apart from
                            // the page (0) and amount (1) failures.
                            getView()?.showError(content, code, 3)
                        }

                    }
                })
    }
}
