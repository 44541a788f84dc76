/*
 * Returns share-earning reward details as a list of reward items, or an error.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.InviteRewardDetailItemEntity

interface IShareEarningCardAwardDetailView : IBaseView {

    fun getDatasSucceed(data: List<InviteRewardDetailItemEntity>)


    fun showError(message: String?, code: Int, state: Int)
}
