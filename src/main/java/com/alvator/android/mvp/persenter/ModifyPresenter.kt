/*
 * Handles password changes and the SMS codes they need, posting each to the user API and telling
 * IModifyView only that the call succeeded. The smsCode used by the two password requests is a
 * plain argument, and nothing here checks that sendCode ran first. Both password requests report
 * through modifySucceed with error index 0, so the view cannot tell them apart. sendCode reports
 * through sendSucceed with index 1. Errors whose state is not 0 are left to DialogCallback.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.listener.IModifyView
import com.alvator.android.net.DialogCallback

class ModifyPresenter :BasePresenter<IModifyView>(){

    /**
     * No userName is posted; only the SMS code and the new password are sent.
     */
    fun mofifyPwd(code:String,newPwd:String){
        val params = mutableMapOf<String, String>()
        params["smsCode"] =code
        params["passWord"] = newPwd
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/user/modify/loginPassword")
            .tag(addTag(this))
            .params(params)
            .execute(object :DialogCallback<BaseEntity<String>>(view?.myContext){
                // The response body is ignored; success carries no payload.
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    this@ModifyPresenter.view?.modifySucceed()
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        this@ModifyPresenter.view?.showError(content,code,0)
                    }
                }
            })
    }

    /**
     * Unlike mofifyPwd, the phone number goes as userName alongside the code and the new password.
     */
    fun findPwd(phone:String,code:String,newPwd: String) {
        val params = mutableMapOf<String, String>()
        params["userName"] =phone
        params["smsCode"] = code
        params["passWord"] = newPwd
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/user/find/loginPassword")
            .tag(addTag(this))
            .params(params)
            .execute(object :DialogCallback<BaseEntity<String>>(view?.myContext){
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    this@ModifyPresenter.view?.modifySucceed()
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0) {
                        this@ModifyPresenter.view?.showError(content, code, 0)
                    }
                }
            })
    }

    /**
     * codeType is posted unchanged as smsCodeType, next to the phone sent as userName.
     */
    fun sendCode(phone:String,codeType:String){
        val params = mutableMapOf<String, String>()
        params["userName"] = phone
        params["smsCodeType"] = codeType
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/user/sendSmsCode")
            .tag(addTag(this))
            .params(params)
            .execute(object :DialogCallback<BaseEntity<String>>(view?.myContext){
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    this@ModifyPresenter.view?.sendSucceed()
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        this@ModifyPresenter.view?.showError(content,code,1)
                    }
                }
            })
    }
}
