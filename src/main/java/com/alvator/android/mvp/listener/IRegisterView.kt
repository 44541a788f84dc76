/*
 * Returns registration results: a CodeLoginEntity, a send-succeeded signal, or an error.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.CodeLoginEntity

interface IRegisterView : IBaseView {

    fun showData(t: CodeLoginEntity)

    fun sendSucceed()

    fun showError(message: String?, code: Int, state: Int)
}
