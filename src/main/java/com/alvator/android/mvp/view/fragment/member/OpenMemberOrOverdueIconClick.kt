package com.alvator.android.mvp.view.fragment.member

import android.view.View
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.utils.AliUtils

/**
 * Click on a member icon: logs the click, then asks to open membership or navigates to the entry.
 */
internal class OpenMemberOrOverdueIconClick(private val entity: PictureListEntity, private val fragment: MemberFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Logged before the state check, so blocked clicks are counted too.
        AliUtils.sendAliyunSlsClickLog("", "点击广告位", fragment.sellingPointsTitle, "icon", entity.clickTitle, "", "", "")
        // An openState of -1 stops here with the dialog instead of navigating.
        if (fragment.openState == -1){
            fragment.openStateDialog(2, null)
            return
        }
        fragment.navigationState(entity, "会员", "会员", false)
    }
}
