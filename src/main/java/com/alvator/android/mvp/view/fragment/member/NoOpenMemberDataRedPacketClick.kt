package com.alvator.android.mvp.view.fragment.member

import android.view.View
import com.alvator.android.mvp.entity.DailyRedPacket
import com.alvator.android.mvp.entity.MemberDetailsInfoEntity
import com.alvator.android.utils.AliUtils

/**
 * Click on a member red packet while membership is not open: shows the open-state dialog and logs the click.
 */
internal class NoOpenMemberDataRedPacketClick(private val list: List<*>, private val index: Int, private val fragment: MemberFragment, private val entity: MemberDetailsInfoEntity) : View.OnClickListener{
    /**
     * The index is only read on click, so the list must still hold a DailyRedPacket at that index
     * by then.
     */
    override fun onClick(v: View?) {
        fragment.openStateDialog(3,null)
        // Logged after the dialog is opened.
        AliUtils.sendAliyunSlsClickLog("", "点击红包", fragment.sellingPointsTitle, "会员红包", (list[index] as DailyRedPacket).redPacketId, "", "", "")
    }
}
