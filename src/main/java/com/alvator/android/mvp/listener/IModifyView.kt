/*
 * Signals a modify flow in three ways: send succeeded, modify succeeded, or error.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView

interface IModifyView : IBaseView {

    fun sendSucceed()

    fun modifySucceed()

    fun showError(message: String?, code: Int, state: Int)
}
