/*
 * Loads the invite-friends data and tells the server the invite popup was closed, handing each
 * parsed result to IInviteFriendsView. Both requests build DialogCallback without a context. Every
 * error is forwarded to the view after DialogCallback's own handling, whatever its state.
 */
package com.alvator.android.mvp.persenter

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.alvator.android.base.BaseEntity
import com.alvator.android.base.BasePresenter
import com.alvator.android.mvp.entity.InviteHomeEntity
import com.alvator.android.mvp.entity.PopInviteEntity
import com.alvator.android.mvp.listener.IInviteFriendsView
import com.alvator.android.net.DialogCallback

class InviteFriendsPresenter :BasePresenter<IInviteFriendsView>(){

    fun inviteRequest(){
        OkGo.post<BaseEntity<InviteHomeEntity?>>("https://api.shop.example/app-api/user/popularize/get")
            .tag(addTag(this))
            .execute(object :DialogCallback<BaseEntity<InviteHomeEntity?>>(){
                override fun onSuccess(response: Response<BaseEntity<InviteHomeEntity?>>) {
                    response.body().data?.let {
                        this@InviteFriendsPresenter.view?.inviteSucceed(it)
                    }
                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    // The last flag is true here and false in closePop, so the view can tell which
                    // request failed; state is passed on without filtering.
                    this@InviteFriendsPresenter.view?.showError(content,code,state, true)
                }
            })
    }

    fun closePop(){
        OkGo.post<BaseEntity<PopInviteEntity?>>("https://api.shop.example/app-api/user/popularize/closePop")
            .tag(addTag(this))
            .execute(object :DialogCallback<BaseEntity<PopInviteEntity?>>(){
                override fun onSuccess(response: Response<BaseEntity<PopInviteEntity?>>) {
                    // When data is null, invitePopSucceed is not called.
                    response.body().data?.let {
                        this@InviteFriendsPresenter.view?.invitePopSucceed(it)
                    }

                }

                override fun onMyError(content: String?, code: Int, state: Int) {
                    super.onMyError(content, code, state)
                    this@InviteFriendsPresenter.view?.showError(content,code,state, false)
                }
            })
    }
}
