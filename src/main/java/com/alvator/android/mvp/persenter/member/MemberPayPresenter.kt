/*
 * Loads club-card membership data with two GET requests and opens a card with one POST, forwarding
 * non-null results to IMemberPayView. The onSuccess overrides take a nullable Response and reach
 * the data through safe calls, so a missing response, body or data is skipped silently. Error
 * filtering differs by request: the calculator forwards only state-0 errors, while the renew page
 * and open forward any error that carries non-null content. Each failure reaches showError with
 * code 0.
 */
package com.alvator.android.mvp.persenter.member

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.CalculatorEntity
import com.alvator.android.mvp.entity.RenewalsOfEntity
import com.alvator.android.mvp.listener.member.IMemberPayView
import com.alvator.android.net.DialogCallback

class MemberPayPresenter : BasePresenter<IMemberPayView>() {


    fun getCalculatorInfo() {

        OkGo.get<BaseEntity<CalculatorEntity>>("https://api.app.example/app-api/clubCard/userRecord/iClubCard/calculator")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<CalculatorEntity>>(getView()?.getMyContext()) {

                    override fun onSuccess(response: Response<BaseEntity<CalculatorEntity>>?) {
                        // If any link in response, body or data is null, getCalculatorData is not
                        // called.
                        response?.body()?.data?.let { getView()?.getCalculatorData(it) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (state == 0) {
                            getView()?.showError(content, code, 0)
                        }

                    }
                })
    }

    fun getRenewPage() {
        OkGo.get<BaseEntity<RenewalsOfEntity>>("https://api.app.example/app-api/clubCard/userRecord/iClubCard/renewPage")
                .tag(addTag(this))
                .execute(object : DialogCallback<BaseEntity<RenewalsOfEntity>>(getView()?.getMyContext()) {

                    override fun onSuccess(response: Response<BaseEntity<RenewalsOfEntity>>?) {
                        response?.body()?.data?.let { getView()?.getBuyRecordData(it) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        // This branch checks content rather than state, so an error with any state
                        // is shown as long as its message is non-null.
                        if (content != null) {
                            getView()?.showError(content, code, 0)
                        }
                    }
                })
    }

    /**
     * Sends four form fields; clubCardConfigId may be omitted by callers and is still sent with
     * its default, and payChannel goes out as an Int parameter.
     */
    fun open(clubCardConfigId: String = "", payChannel: Int, validaCode: String, qualificationRecordId: String) {
        OkGo.post<BaseEntity<String>>("https://api.app.example/app-api/clubCard/userRecord/iClubCard/open")
                .tag(this)
                .params("clubCardConfigId", clubCardConfigId)
                .params("payChannel", payChannel)
                .params("qualificationRecordId", qualificationRecordId)
                .params("validaCode", validaCode)
                .execute(object : DialogCallback<BaseEntity<String>>(getView()?.getMyContext()) {

                    override fun onSuccess(response: Response<BaseEntity<String>>?) {
                        // The payChannel from the enclosing call is passed back with the returned
                        // string, so the view knows which channel the result belongs to.
                        response?.body()?.data?.let { getView()?.getOpenInfo(it, payChannel) }
                    }

                    override fun onMyError(content: String?, code: Int, state: Int) {
                        super.onMyError(content, code, state)
                        if (content != null) {
                            getView()?.showError(content, code, 0)
                        }

                    }
                })
    }

}
