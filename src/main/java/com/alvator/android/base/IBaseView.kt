package com.alvator.android.base

import android.app.Activity

interface IBaseView {

    /**
     * Screens expose their Activity here.
     */
    val myContext: Activity

    fun showLoading()

    fun hideLoading()
}
