/*
 * Binds invite-helper slots, using the phone field to choose among three row types. The literal
 * "我" marks the user's own slot, "图片" marks an empty slot awaiting an invite, and any other value
 * is treated as a helper's phone. Each branch sets the visibility of both tv_money and tv_state,
 * so a recycled holder never shows both.
 */
package com.alvator.android.mvp.view.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.Assist

class RedPackeInviteAdapter(layoutResId: Int) :
        BaseQuickAdapter<Assist, BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder, item: Assist) {
        // Own slot: yellow oval labelled "我", with the assisted amount shown as "+amount" and the
        // status hidden.
        if(item.phone == "我"){
            helper.setText(R.id.tv_nbr, "我").setGone(R.id.tv_money, true).setGone(R.id.tv_state, false)
            .setText(R.id.tv_money, "+"+item.assistAmount).setBackgroundRes(R.id.tv_nbr,R.drawable.shape_oval_yellow)
        }else if(item.phone == "图片"){
            // Empty slot: the invite-add drawable becomes the background and a grey "待邀请" status
            // replaces the amount.
            helper.setBackgroundRes(R.id.tv_nbr, R.drawable.icon_invite_add)
                    .setGone(R.id.tv_money, false).setGone(R.id.tv_state, true)
                    .setText(R.id.tv_state, "待邀请").setTextColor(R.id.tv_state, ContextCompat.getColor(mContext,R.color.color999999))
        }else{
            helper.setText(R.id.tv_nbr, item.phone)
                    .setBackgroundRes(R.id.tv_nbr, R.drawable.shape_oval_ffcccc)
            // A helper with a positive assistAmount shows "+amount"; zero or less shows "未下单"
            // instead.
            if(item.assistAmount >0){
                helper.setGone(R.id.tv_money, true)
                        .setGone(R.id.tv_state, false)
                        .setText(R.id.tv_money, "+"+item.assistAmount)
            }else{
                helper.setGone(R.id.tv_money, false)
                        .setGone(R.id.tv_state, true)
                        .setText(R.id.tv_state, "未下单")
            }
        }

    }
}
