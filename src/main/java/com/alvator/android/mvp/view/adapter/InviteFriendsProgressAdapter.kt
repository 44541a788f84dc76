/*
 * Binds InviteFriends rows as a progress display. The nickname and ￥-prefixed amount come first,
 * then two status labels and two status images chosen by popularizeStatus among ordered, received,
 * register and invalid.
 */
package com.alvator.android.mvp.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.InviteFriends

class InviteFriendsProgressAdapter(layoutResId: Int) :
    BaseQuickAdapter<InviteFriends, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: InviteFriends) {
        // tv_amount is made visible on every bind because the invalid branch hides it, and a
        // recycled row would otherwise stay hidden.
        helper.setText(R.id.tv_nick_name, item.nickName).
                setText(R.id.tv_amount, "￥" + item.amount).setVisible(R.id.tv_amount, true)
        // A status outside the four cases sets neither labels nor images, so those views keep what
        // they last showed.
        when (item.popularizeStatus) {
            "ordered" -> {
                helper.setText(R.id.tv_label_2, "已下单待确认收货")
                    .setText(R.id.tv_label_3, "待领取")
                    .setImageResource(R.id.img_label_2, R.drawable.icon_invite_friend15)
                    .setImageResource(R.id.img_label_7, R.drawable.icon_invite_friend13)

            }
            "received" -> {
                helper.setText(R.id.tv_label_2, "已确认收货")
                    .setText(R.id.tv_label_3, "成功到账")
                    .setImageResource(R.id.img_label_2, R.drawable.icon_invite_friend20)
                    .setImageResource(R.id.img_label_7, R.drawable.icon_invite_friend6)
            }
            "register" -> {
                helper.setText(R.id.tv_label_2, "未下单")
                    .setText(R.id.tv_label_3, "待领取")
                    .setImageResource(R.id.img_label_2, R.drawable.icon_invite_friend15)
                    .setImageResource(R.id.img_label_7, R.drawable.icon_invite_friend13)
            }
            "invalid" ->{
                // Invalid rows read 已下单 then 订单失效 and also hide the amount.
                helper.setText(R.id.tv_label_2, "已下单")
                    .setText(R.id.tv_label_3, "订单失效")
                    .setVisible(R.id.tv_amount, false)
                    .setImageResource(R.id.img_label_2, R.drawable.icon_invite_friend20)
                    .setImageResource(R.id.img_label_7, R.drawable.icon_invite_friend15)
            }
        }
    }
}
