/*
 * Handles a click on a member-center picture: it logs the click using the first entity's fields
 * and the fragment's sellingPointsTitle, then either opens the fragment's state dialog or
 * navigates with that entity.
 */
package com.alvator.android.mvp.view.fragment.member

import android.view.View
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.utils.AliUtils

internal class MemberPictureClickListener(
    private val pictureListEntityList: List<PictureListEntity>,
    private val fragment: MemberFragment
): View.OnClickListener {
    override fun onClick(v: View) {
        // Only the first entity is used, so an empty list throws IndexOutOfBoundsException on
        // click.
        val entity = pictureListEntityList[0]
        AliUtils.sendAliyunSlsClickLog(
            entity.clickBusinessType,
            entity.clickName,
            fragment.sellingPointsTitle,
            entity.clickPos,
            entity.clickTitle,
            "","","")
        // The log is sent before this check, so the click is recorded whether or not openState is
        // -1.
        if (fragment.openState == -1) {
            fragment.openStateDialog(2, null)
        } else {
            fragment.navigationState(pictureListEntityList[0], "会员", "会员", false)
        }
    }

}
