/*
 * commitAllowingStateLoss lets the add run even after the activity has saved its state, at the
 * cost that the add may be lost if that state is restored.
 */
package com.alvator.android.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentUtil {
    /**
     * 把 fragment 盖在当前页面内容上并加入返回栈，返回键回到原页面
     */
    fun addFragmentToStack(activity: FragmentActivity, fragment: Fragment, tag: String) {
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }
}
