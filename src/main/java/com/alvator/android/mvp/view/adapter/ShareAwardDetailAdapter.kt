/*
 * Binds share-reward detail rows, alternating the row background by position and copying the
 * friend's phone, user type, card type, reward source and reward amount into their text views.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.InviteRewardDetailItemEntity

/**
 * @Description: 分享奖励明细适配
 */
class ShareAwardDetailAdapter(layoutResId: Int) : BaseQuickAdapter<InviteRewardDetailItemEntity, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: InviteRewardDetailItemEntity) {
        val llDetailsItemLayout: LinearLayout = holder.getView(R.id.ll_details_item_layout)
        // Positions 0, 1, 2 and 3 get FEF9F9, FEF9F9, FFEAEA and FEF9F9. Even positions above zero
        // are tinted FFEAEA and the rest use FEF9F9. layoutPosition includes any header, which
        // shifts the pattern.
        when (holder.layoutPosition) {
            0 -> {
                llDetailsItemLayout.setBackgroundColor(mContext.resources.getColor(R.color.colorFEF9F9))
            }
            else -> {
                if (holder.layoutPosition % 2 == 0) {
                    llDetailsItemLayout.setBackgroundColor(mContext.resources.getColor(R.color.colorFFEAEA))
                } else {
                    llDetailsItemLayout.setBackgroundColor(mContext.resources.getColor(R.color.colorFEF9F9))
                }
            }
        }
        holder.setText(R.id.tv_friendPhone, item.friendPhone)
        holder.setText(R.id.tv_userType, item.userType)
        holder.setText(R.id.tv_cardType, item.cardType)
        holder.setText(R.id.tv_rewardSource, item.rewardSource)
        holder.setText(R.id.tv_rewardAmount, item.rewardAmount)
    }

}
