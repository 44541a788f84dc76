/*
 * Builds its content in code: a FrameLayout holding one wrap-content ProgressBar, centered by
 * gravity. Its look comes from the theme passed in. Outside touches do not dismiss it, but the
 * back key still can.
 */
package com.alvator.android.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * 网络请求时的加载框：居中的圆形进度条，点击外部不消失
 */
class BaseLoadingView(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = FrameLayout(context)
        layout.addView(ProgressBar(context), FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(layout)
        setCanceledOnTouchOutside(false)
    }
}
