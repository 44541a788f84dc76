/*
 * Does nothing on denial, so a refused permission ends the tap.
 */
package com.alvator.android.mvp.view.fragment

import com.yanzhenjie.permission.Action

internal object HomeVideoDeniedAction : Action<List<String>> {
    override fun onAction(data: List<String>) {
    }
}
