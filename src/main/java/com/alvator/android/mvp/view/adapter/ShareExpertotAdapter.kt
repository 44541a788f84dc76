/*
 * Binds share-expert cards. The name line is built with JCSpanUtils from username1, with setBold
 * called after it, followed by username2 after a space. The avatar loads through Glide, and four
 * text views receive the item's prepared withdraw, bonus, card-earnings and summary strings
 * unchanged.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ShareFashionPersonEntity
import com.alvator.android.utils.JCSpanUtils

/**
 * @Description: 分享有奖适配
 */
class ShareExpertotAdapter(layoutResId: Int) : BaseQuickAdapter<ShareFashionPersonEntity, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: ShareFashionPersonEntity) {
        val tvExpertotName: TextView = holder.getView(R.id.tv_expertot_name)
        // username2 is inserted through a string template with a leading space, so the two names
        // appear separated by one space.
        tvExpertotName.text = JCSpanUtils().append(item.username1.toString()).setBold().append(" ${item.username2}").create()
        val ivExpertotIcon: ImageView = holder.getView(R.id.iv_share_expertot_icon)
        Glide.with(mContext).load(item.headImg).into(ivExpertotIcon)
        holder.setText(R.id.tv_lastMonthWithdrawWord, item.lastMonthWithdrawWord)
        holder.setText(R.id.tv_shareBonusWord, item.shareBonusWord)
        holder.setText(R.id.tv_clubCardHaveEarnText, item.clubCardHaveEarnText)
        holder.setText(R.id.tv_summarizeText, item.summarizeText)

    }


}
