/*
 * Opens the video page for a tapped position once the storage permission group is held. Otherwise
 * it requests that group at runtime and opens the page only if it is granted.
 */
package com.alvator.android.mvp.view.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

internal class HomeVideoItemClickListener(private val fragment: HomeFirstContentFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (AndPermission.hasPermissions(fragment.mContext, Permission.Group.STORAGE)) {
            fragment.toVideoPage(i)
        } else {
            // The grant callback reuses the captured index i, and denial goes to
            // HomeVideoDeniedAction.
            AndPermission.with(fragment.mContext)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted { fragment.toVideoPage(i) }
                    .onDenied(HomeVideoDeniedAction)
                    .start()
        }
    }

}
