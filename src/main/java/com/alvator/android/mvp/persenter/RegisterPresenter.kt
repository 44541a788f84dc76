/*
 * Drives registration by SMS code: sendCode posts the phone number to the sendSmsCode endpoint
 * with type register, and register submits the number, an SMS code and an invite value. Both POST
 * a LinkedHashMap of parameters, pass the view's myContext to DialogCallback, and report state-0
 * errors to showError as 0 for register and 1 for sendCode.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.CodeLoginEntity
import com.alvator.android.mvp.listener.IRegisterView
import com.alvator.android.net.DialogCallback
import java.util.LinkedHashMap

class RegisterPresenter : BasePresenter<IRegisterView>() {

    fun register(phone: String, code: String, invite: String) {
        // LinkedHashMap keeps insertion order, so the form fields go out as userName, smsCode,
        // qrCode.
        val params = LinkedHashMap<String, String>()
        params["userName"] = phone
        params["smsCode"] = code
        params["qrCode"] = invite
        OkGo.post<BaseEntity<CodeLoginEntity?>>("https://api.shop.example/app-api/user/register")
            .tag(addTag(this))
            .params(params)
            .execute(object : DialogCallback<BaseEntity<CodeLoginEntity?>>(view?.myContext) {
                override fun onSuccess(response: Response<BaseEntity<CodeLoginEntity?>>) {
                    response.body().data?.let {
                        view?.showData(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) view?.showError(content, code, 0)
                }

            })
    }

    fun sendCode(phone: String) {
        val params = LinkedHashMap<String, String>()
        params["userName"] = phone
        params["smsCodeType"] = "register"
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/user/sendSmsCode").tag(addTag(this)).params(params)
            .execute(object : DialogCallback<BaseEntity<String>>(view?.myContext) {
                // The body is not read; any reply that reaches onSuccess counts as sent, whatever
                // its data.
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    view?.sendSucceed()
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) view?.showError(content, code, 1)
                }

            })
    }
}
