/*
 * Binds InviteRankEntity rows of an invite leaderboard. Each row shows a rank marker, an avatar
 * via Glide, a title and subtitle built with JCSpanUtils, and a background that alternates by
 * position. The rank marker depends on both the row's layout position and the total data size.
 * Icon and number visibility is set in every branch because rows are recycled.
 */
package com.alvator.android.mvp.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.InviteRankEntity
import com.alvator.android.utils.JCSpanUtils

class InviteRankAdapter(layoutResId: Int) :
    BaseQuickAdapter<InviteRankEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: InviteRankEntity) {
        // The layout position drives both the rank marker and the background color below.
        val pos = holder.layoutPosition
        val tvRankNo: TextView = holder.getView(R.id.tv_ranking_no)
        val ivRankIcon = holder.getView<ImageView>(R.id.iv_ranking_icon)
        val ivUserIcon: ImageView = holder.getView(R.id.iv_user_icon)
        val llItem: LinearLayout = holder.getView(R.id.ll_rank_item_layout)
        val tvTitle: TextView = holder.getView(R.id.tv_item_title)
        val tvSubTitle: TextView = holder.getView(R.id.tv_item_subtitle)
        Glide.with(mContext).load(item.headImg).into(ivUserIcon)

        //显示的排行名次（前三显示图标，其他显示数字）
        if (data.size >= 3) {
            // With at least three items, positions 0 to 2 show the first, second and third icons.
            // Later rows show pos+1 as text, e.g. position 4 shows "5".
            if (pos <= 2) {
                ivRankIcon.visibility = View.VISIBLE
                tvRankNo.visibility = View.GONE
                when (pos) {
                    0 -> ivRankIcon.setImageResource(R.drawable.ranking_first_ic)
                    1 -> ivRankIcon.setImageResource(R.drawable.ranking_second_ic)
                    2 -> ivRankIcon.setImageResource(R.drawable.ranking_third_ic)
                }
            } else {
                ivRankIcon.visibility = View.GONE
                tvRankNo.visibility = View.VISIBLE
                tvRankNo.text =  (pos + 1).toString()
            }
        } else {
            // With fewer than three items every row uses the icon. Positions can only be 0 or 1
            // here, so only the first and second icons appear.
            ivRankIcon.visibility = View.VISIBLE
            tvRankNo.visibility = View.GONE
            when (pos) {
                0 -> ivRankIcon.setImageResource(R.drawable.ranking_first_ic)
                1 -> ivRankIcon.setImageResource(R.drawable.ranking_second_ic)
                2 -> ivRankIcon.setImageResource(R.drawable.ranking_third_ic)
            }
        }
        // The title reads nickName + 邀请 + invitePersonNum + 人，奖励 + cashBonus + 元现金, with a
        // colorFF3502 setForegroundColor call chained right after each of the two number appends.
        // The subtitle follows the same pattern with gradeTwoBonus and totalWithdrawAmount.
        tvTitle.text = JCSpanUtils()
            .append(
                item.nickName + "邀请"
            )
            .append(item.invitePersonNum)
            .setForegroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorFF3502
                )
            )
            .append("人，奖励")
            .append(item.cashBonus)
            .setForegroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorFF3502
                )
            )
            .append("元现金")
            .create()

        //二级分红和累计提现金额
        tvSubTitle.text = JCSpanUtils()
            .append("二级分红")
            .append(item.gradeTwoBonus)
            .setForegroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorFF3502
                )
            )
            .append("元现金")
            .append("，累计提现")
            .append(item.totalWithdrawAmount)
            .setForegroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorFF3502
                )
            )
            .append("元")
            .create()


        //设置item背景色
        if (pos == 0) {
            // Position 0 and every other even position get colorFFEAEA, while odd positions are
            // white. For example, position 3 gives 3 % 2 = 1 and a white row.
            llItem.setBackgroundColor(llItem.context.resources.getColor(R.color.colorFFEAEA))
        } else {
            if (pos % 2 == 0) {
                llItem.setBackgroundColor(llItem.context.resources.getColor(R.color.colorFFEAEA))
            } else {
                llItem.setBackgroundColor(llItem.context.resources.getColor(R.color.white))
            }
        }
    }
}
