/*
 * Fetches data for a balance screen through three independent requests, each tagged through addTag
 * and run with a DialogCallback built from the view's context. Each success handler unwraps the
 * data field of the BaseEntity and hands it to a matching IBalanceInfoView method, skipping
 * responses whose data is null. Failures reach view.showError only when onMyError reports state 0,
 * with a third argument (0, 1 or 5) that tells the view which call failed.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.BalanceAllInfo
import com.alvator.android.mvp.listener.IBalanceInfoView
import com.alvator.android.net.DialogCallback

class BalanceInfoPresenter : BasePresenter<IBalanceInfoView>() {

    /**
     * 是否绑定支付宝
     */
    fun isBindAli() {
        OkGo.post<BaseEntity<Boolean>>("https://api.app.example/app-api/user/balance/is_bind_alipay_account")
            .tag(addTag(this))
            .execute(object : DialogCallback<BaseEntity<Boolean>>(view?.getMyContext()) {
                // A null data field counts as no result: the view is not called and no error is
                // shown.
                override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                    val body = response.body()
                    val data = body.data
                    if (data != null) {
                        view?.succeed(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    // The base handling runs for every state, but only state 0 reaches the view,
                    // tagged 0 for this call.
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 0)
                    }
                }

            })
    }

    /**
     * 获取账户页信息
     */
    fun getAllbalancePageInfo() {
        OkGo.post<BaseEntity<BalanceAllInfo>>("https://api.app.example/app-api/user/balance/get_balance_home_page_data")
            .tag(addTag(this))
            .execute(object : DialogCallback<BaseEntity<BalanceAllInfo>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<BalanceAllInfo>>) {
                    val body = response.body()
                    val data = body.data
                    if (data != null) {
                        view?.balancePageAllInfo(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        view?.showError(content, code, 1)
                    }
                }

            })
    }

    /**
     * 授权认证
     */
    fun auth() {
        OkGo.get<BaseEntity<String>>("https://api.app.example/app-api/ve/auth")
            .tag(addTag(this))
            .execute(object : DialogCallback<BaseEntity<String>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    val body = response.body()
                    val data = body.data
                    if (data != null) {
                        view?.auth(data)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // Unlike the other two calls, an error with null content is also dropped, so
                    // the view only sees state-0 errors that carry a message, tagged 5.
                    if (state == 0 && content != null) {
                        view?.showError(content, code, 5)
                    }
                }
            })
    }

}
