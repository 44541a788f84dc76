/*
 * Gives the invite-friends view its results and failures. Unlike most views here, its showError
 * carries an isFirstRequest flag alongside message, code and state.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.InviteHomeEntity
import com.alvator.android.mvp.entity.PopInviteEntity

interface IInviteFriendsView : IBaseView {

    fun showError(message: String?, code: Int, state: Int, isFirstRequest: Boolean)

    /**
     * 邀请好友
     */
    fun inviteSucceed(t: InviteHomeEntity)

    /**
     *填写受邀提成
     */
    fun invitePopSucceed(t: PopInviteEntity)
}
