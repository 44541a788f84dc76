package com.alvator.android.mvp.view.fragment.member

import android.view.View
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.utils.AliUtils

/**
 * Click on the ad slot while membership is not open: shows the open-state dialog and logs the click.
 */
internal class NoOpenMemberDataAdClick(private val list: List<*>, private val fragment: MemberFragment) : View.OnClickListener{
    /**
     * Only the first entry is read; an empty list or a first item that is not a PictureListEntity
     * throws on click.
     */
    override fun onClick(v: View?) {
        fragment.openStateDialog(3,null)
        AliUtils.sendAliyunSlsClickLog("", "点击广告位", fragment.sellingPointsTitle, (list[0] as PictureListEntity).clickPos, (list[0] as PictureListEntity).clickTitle, "", "", "")
    }
}
