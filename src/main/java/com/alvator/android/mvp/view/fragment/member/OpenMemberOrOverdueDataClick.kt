package com.alvator.android.mvp.view.fragment.member

import android.view.View
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.utils.AliUtils

/**
 * Click on the first picture entry: logs the click, then asks to open membership or navigates to the entry.
 */
internal class OpenMemberOrOverdueDataClick(private val list: List<*>, private val fragment: MemberFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Logged before the state check, so blocked clicks are counted too; an empty list, or a
        // first item that is not a PictureListEntity, throws here.
        AliUtils.sendAliyunSlsClickLog("", (list[0] as PictureListEntity).clickName, fragment.sellingPointsTitle, (list[0] as PictureListEntity).clickPos, (list[0] as PictureListEntity).clickTitle, "", "", "")
        // An openState of -1 stops here with the dialog instead of navigating.
        if (fragment.openState == -1){
            fragment.openStateDialog(2, null)
            return
        }
        fragment.navigationState(list[0] as PictureListEntity, "会员", "会员", false)
    }
}
