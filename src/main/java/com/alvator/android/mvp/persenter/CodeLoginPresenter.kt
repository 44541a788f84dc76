/*
 * Drives an SMS-code login: sendCode asks the server to text a login code to a phone number, and
 * codeLogin then submits that number with the received code. Both send form parameters from a
 * string map, tagged through addTag and run with a DialogCallback built from the view's context.
 * State-0 failures reach view.showError, tagged 0 for login and 1 for sending.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.CodeLoginEntity
import com.alvator.android.mvp.listener.ICodeLoginView
import com.alvator.android.net.DialogCallback

class CodeLoginPresenter : BasePresenter<ICodeLoginView>() {

    /**
     * 快速登录
     * @param phone 电话号码
     * @param code 验证码
     * */
    fun codeLogin(phone: String, code: String) {
        // The phone number goes under the key userName, the same key sendCode uses, and the code
        // goes under smsCode.
        val params = mutableMapOf<String,String>()
        params["userName"] = phone
        params["smsCode"] = code
        OkGo.post<BaseEntity<CodeLoginEntity>>("https://api.app.example/app-api/user/loginByCode")
            .tag(addTag(this))
            .params(params)
            .execute(object : DialogCallback<BaseEntity<CodeLoginEntity>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<CodeLoginEntity>>) {
                    val body = response.body()
                    val data = body.data
                    if (data != null) {
                        view?.showData(data)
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

    /**
     * 发送短信验证码
     */
    fun sendCode(phone: String) {
        val params = mutableMapOf<String,String>()
        params["userName"] = phone
        // smsCodeType is fixed to "login", so this method only requests codes of that type.
        params["smsCodeType"] = "login"
        OkGo.post<BaseEntity<String>>("https://api.app.example/app-api/user/sendSmsCode")
            .tag(addTag(this))
            .params(params)
            .execute(object : DialogCallback<BaseEntity<String>>(view?.getMyContext()) {
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    // Success is reported without reading the body, so any returned string is
                    // ignored.
                    view?.sendSucceed()
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if(state == 0){
                        view?.showError(content,code,1)
                    }
                }
            })
    }

}
