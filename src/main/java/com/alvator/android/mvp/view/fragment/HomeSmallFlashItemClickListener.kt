/*
 * Handles taps on a list of PictureListEntity items: the fragment navigates to the tapped item,
 * then a click log carrying its clickTitle is sent.
 */
package com.alvator.android.mvp.view.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.utils.AliUtils

internal class HomeSmallFlashItemClickListener(private val items: List<*>, private val fragment: HomeFirstContentFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Each element must be a PictureListEntity, or the cast throws ClassCastException.
        fragment.navigationState(items[i] as PictureListEntity, "TAB1-首页", "首页-限时福利(小)", false)
        AliUtils.sendAliyunSlsClickLog("", "点击广告位 ", "TAB1-首页", "首页-限时福利(小)", (items[i] as PictureListEntity).clickTitle, "", "", "")
    }

}
