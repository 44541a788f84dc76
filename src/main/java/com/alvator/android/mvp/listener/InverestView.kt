/*
 * Returns interest data: a list of interest entries, a send-succeeded signal, or an error.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.InterestListEntity

interface InverestView : IBaseView {
    fun getSucceed(t: List<InterestListEntity>)

    fun sendSucceed()

    fun showError(message: String?, code: Int, state: Int)
}
