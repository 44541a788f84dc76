/*
 * The contract a view implements: it supplies its Activity and shows or hides loading.
 */
package com.alvator.android.base

import android.app.Activity

interface IBaseView {

    fun getMyContext(): Activity

    fun showLoading()

    fun hideLoading()
}
