/*
 * Runs the two steps of binding an Alipay account. First it requests an SMS code for a phone
 * number, then it submits the real name, account and that code. Each step reports to
 * IAliVerifyView, with state 0 failures tagged 0 for the code request and 1 for the binding.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.listener.IAliVerifyView
import com.alvator.android.net.DialogCallback

class AliVerifyPresenter: BasePresenter<IAliVerifyView>(){

    // 获取验证码
    fun sendCode(phone:String){
        // The phone number is sent as userName, and smsCodeType is fixed to setalipay so the code
        // is requested for this binding.
        val params = LinkedHashMap<String, String>()
        params["userName"] = phone
        params["smsCodeType"] = "setalipay"

        OkGo.post<BaseEntity<String>>("https://api.shopapp.example/mall-api/user/sendSmsCode")
                .tag(addTag(this))
                .params(params)
                .execute(object : DialogCallback<BaseEntity<String>>(view?.getMyContext()) {
                    // The response body is ignored: any success callback is treated as a sent
                    // code.
                    override fun onSuccess(response: Response<BaseEntity<String>>) {
                        view?.sendSucceed()
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            view?.showError(content, code, 0)
                        }
                    }
                })
    }

    // 绑定支付宝账号
    fun setAliSucceed(name: String, ali:String, code:String){
        // validateCode carries the SMS code the user received after sendCode.
        val params = LinkedHashMap<String, String>()
        params["alipayRealname"] = name
        params["alipayAccount"] = ali
        params["validateCode"] = code

        OkGo.post<BaseEntity<Boolean>>("https://api.shopapp.example/mall-api/user/balance/bind_alipay_account")
                .tag(this)
                .params(params)
                .execute(object : DialogCallback<BaseEntity<Boolean>>(view?.getMyContext()) {
                    override fun onSuccess(response: Response<BaseEntity<Boolean>>) {
                        // The server's Boolean is passed on as is, so submitSucceed may receive
                        // false; a null data field skips the callback entirely.
                        response.body().data?.let {
                            view?.submitSucceed(it)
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
}
