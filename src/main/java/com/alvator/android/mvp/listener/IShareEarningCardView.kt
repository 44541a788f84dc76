/*
 * Gives the share-earning card one ShareEarningCardEnity on success, or an error.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.ShareEarningCardEnity

interface IShareEarningCardView : IBaseView {

    fun getSareDataSucceed(data: ShareEarningCardEnity)

    fun showError(message: String?, code: Int, state: Int)
}
