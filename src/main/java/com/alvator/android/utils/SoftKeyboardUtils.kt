/*
 * Hides or shows the soft keyboard through InputMethodManager.
 */
package com.alvator.android.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object SoftKeyboardUtils {
    /**
     * 收起软键盘
     */
    fun hintKbTwo(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, the decor view still supplies a window token for hiding.
        val view = activity.currentFocus ?: activity.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 输入框获取焦点并弹出软键盘
     */
    fun showKeyboard(context: Context, editText: EditText) {
        // Both focus flags are set first, because requestFocus does nothing on a view that cannot
        // take focus. SHOW_IMPLICIT is only a request, which the input method may ignore.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
