/*
 * Fetches the interest option list and submits the user's interest profile, each as an OkGo POST
 * whose callback hands the result to the attached InverestView. Both requests are tagged through
 * addTag(this), and both build their DialogCallback with the view's context. An error reaches the
 * view only when state is 0. A trailing index then tells the view which request failed: 0 for the
 * list, 1 for the submit.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.InterestListEntity
import com.alvator.android.mvp.listener.InverestView
import com.alvator.android.net.DialogCallback

class InterestPresenter : BasePresenter<InverestView>() {

    fun getListData(){
        OkGo.post<BaseEntity<List<InterestListEntity>>>("https://api.shop.example/app-api/user/interestList")
            .tag(addTag(this))
            .execute(object :DialogCallback<BaseEntity<List<InterestListEntity>>>(view?.myContext){
                override fun onSuccess(response: Response<BaseEntity<List<InterestListEntity>>>) {
                    // When data is null, getSucceed is never called, so a response with no list
                    // produces no callback at all.
                    response.body().data?.let {
                        this@InterestPresenter.view?.getSucceed(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        this@InterestPresenter.view?.showError(content,code,0)
                    }
                }
            })
    }

    /**
     * All five values are posted unchanged as form fields; the interest ids and descriptions each
     * go as one string.
     */
    fun sendInterest(gender:String,ageStart:String,ageEnd:String,interestIds:String,interestDescs:String){
        val params = mutableMapOf<String, String>()
        params["gender"] = gender
        params["ageStart"] = ageStart
        params["ageEnd"] = ageEnd
        params["interestIds"] = interestIds
        params["interestDescs"] = interestDescs
        OkGo.post<BaseEntity<String>>("https://api.shop.example/app-api/user/setInterest")
            .tag(addTag(this))
            .params(params)
            .execute(object :DialogCallback<BaseEntity<String>>(view?.myContext){
                // The response body is not read, so success reaches the view with no payload.
                override fun onSuccess(response: Response<BaseEntity<String>>) {
                    this@InterestPresenter.view?.sendSucceed()
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    if (state == 0){
                        this@InterestPresenter.view?.showError(content,code,1)
                    }
                }
            })
    }
}
