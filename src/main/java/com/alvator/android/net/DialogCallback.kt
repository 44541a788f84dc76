/*
 * Adds a loading dialog to JsonCallback requests: shown when a request starts, dismissed when it
 * finishes.
 */
package com.alvator.android.net

import android.app.Activity
import com.lzy.okgo.request.base.Request
import com.alvator.android.R
import com.alvator.android.base.BaseLoadingView

/**
 * 需要弹出对话框的返回
 */
abstract class DialogCallback<T> : JsonCallback<T> {

    constructor() : super()

    constructor(activity: Activity?) {
        initDialog(activity)
    }

    constructor(activity: Activity, isShow: Boolean) {
        if (isShow) initDialog(activity)
    }

    private fun initDialog(activity: Activity?) {

        if (activity != null) {
            val len = activity.isFinishing
            // No dialog is built for a null or finishing activity, so onStart and onFinish then do
            // nothing.
            if (!len) mBaseLoadingView = BaseLoadingView(activity, R.style.transparent_dialog)

        }
    }

    /**
     * Its null initializer runs before any secondary constructor body, so the dialog set by
     * initDialog is kept.
     */
    private var mBaseLoadingView: BaseLoadingView? = null

    override fun onStart(request: Request<T, out Request<out Any, out Request<*, *>>>?) {
        mBaseLoadingView?.apply {
            if (!isShowing) show()
        }
    }

    override fun onFinish() {
        mBaseLoadingView?.apply {
            if (isShowing) dismiss()
        }
    }

}
