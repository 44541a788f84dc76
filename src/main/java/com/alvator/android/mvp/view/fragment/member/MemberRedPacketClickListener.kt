/*
 * Handles a tap on one daily red packet in the member center. When openState is -1 it opens the
 * state dialog and logs the tap. Otherwise it shows a toast if the packet at index i is already
 * claimed or the first result's todayIsEnter is false, and in the remaining case asks the
 * presenter to receive the packet and logs the tap.
 */
package com.alvator.android.mvp.view.fragment.member

import android.view.View
import com.alvator.android.mvp.entity.DailyRedPacket
import com.alvator.android.mvp.entity.DailyRedPacketResult
import com.alvator.android.utils.AliUtils
import com.alvator.android.utils.ToastUtils

/**
 * 会员中心每日红包点击
 */
internal class MemberRedPacketClickListener(
    private val list: List<DailyRedPacket>,
    private val i: Int,
    private val rechargeMemberEntityList: List<DailyRedPacketResult>,
    private val fragment: MemberFragment
): View.OnClickListener {
    override fun onClick(v: View) {
        // The tapped view's tag must hold an Int index, or the cast throws; that index picks the
        // packet id that is requested and logged, while the claimed check reads index i.
        val position = v.tag as Int
        if (fragment.openState == -1) {
            fragment.openStateDialog(2, null)
            AliUtils.sendAliyunSlsClickLog(
                "",
                "点击红包",
                fragment.sellingPointsTitle,
                "每天领神券",
                list[position].redPacketId,
                "","","")
        } else {
            if (list[i].redExist) {
                ToastUtils.show(fragment.mContext,"您已经领取过了")
            } else {
                // Only the first DailyRedPacketResult decides eligibility, so an empty list throws
                // here.
                if (rechargeMemberEntityList[0].todayIsEnter) {
                    // If mPresenter is null no request is made, but the tap is still logged.
                    fragment.mPresenter?.receiveRedPacket(list[position].redPacketId, position)
                    AliUtils.sendAliyunSlsClickLog(
                        "",
                        "点击红包",
                        fragment.sellingPointsTitle,
                        "每天领神券",
                        list[position].redPacketId,
                        "","","")
                } else {
                    ToastUtils.show(fragment.mContext,"您暂时还无法领取")
                }
            }
        }
    }

}
