package com.alvator.android.utils

import android.animation.ObjectAnimator
import android.view.View

/**
 * Starts from the view's current offset, so a target of 0 slides the view back to its layout
 * position.
 */
object AnimUtils {
    /**
     * 横向平移到 translationX
     */
    fun viewTranslationX(view: View, translationX: Float) {
        ObjectAnimator.ofFloat(view, "translationX", view.translationX, translationX).setDuration(500).start()
    }
}
