/*
 * Renders RankEntity rows in one of two modes fixed by state at construction. State 1 shows a
 * ranked list with badge backgrounds for the top three and the earned amount. Any other value,
 * including the default 0, hides the rank and words each invitee's reward by popularizeStatus.
 * Amounts are highlighted by passing character offsets to ViewUtils.setTextViewColor.
 */
package com.alvator.android.mvp.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.RankEntity
import com.alvator.android.utils.ViewUtils

class InviteFriendsAdapter : BaseQuickAdapter<RankEntity, BaseViewHolder> {
    private var state = 0

    constructor(layoutResId: Int) : super(layoutResId) {}
    constructor(layoutResId: Int, state: Int) : this(layoutResId) {
        this.state = state
    }

    override fun convert(helper: BaseViewHolder, item: RankEntity) {
        if (state == 1) {
            // Clearing the text first keeps a number from a recycled row off the badge on
            // positions 0 to 2.
            helper.setText(R.id.tv_ranking_num, "")
            if (helper.layoutPosition === 0) {
                helper.setBackgroundRes(R.id.tv_ranking_num, R.drawable.icon_invite_friend10)
            } else if (helper.layoutPosition === 1) {
                helper.setBackgroundRes(R.id.tv_ranking_num, R.drawable.icon_invite_friend11)
            } else if (helper.layoutPosition === 2) {
                helper.setBackgroundRes(R.id.tv_ranking_num, R.drawable.icon_invite_friend12)
            } else {
                // Background 0 removes a badge a recycled row may carry before pos+1 is written,
                // e.g. position 3 shows "4".
                helper.setBackgroundRes(R.id.tv_ranking_num, 0)
                helper.setText(R.id.tv_ranking_num, (helper.layoutPosition + 1).toString() + "")
            }
            helper.setText(R.id.tv_nick_name, item.nickName)
            var money = "已赚" + item.amount + "元"
            // The text is 已赚 + amount + 元, so offsets 2 and length−1 bracket the amount. For
            // amount "12.5" the string has 7 characters and the offsets are 2 and 6.
            helper.setText(
                R.id.tv_money,
                ViewUtils.setTextViewColor(money, "#ED3D2F", 2, money.length - 1)
            )
        } else {
            helper.setGone(R.id.tv_ranking_num, false)
            helper.setText(R.id.tv_nick_name, item.nickName)
            if ("invalid" == item.popularizeStatus) {
                helper.setText(R.id.tv_money, "订单失效" + item.amountDesc)
            } else if ("register" == item.popularizeStatus || "ordered" == item.popularizeStatus) {
                // The prefix 预计可获得 has five characters, so 5 and amount.length+5 bracket the
                // amount. Any status other than invalid, register or ordered falls to the last
                // branch, where the 3-character prefix 已获得 gives offsets 3 and amount.length+3.
                var str = "预计可获得" + item.amount + "元" + item.amountDesc
                helper.setText(
                    R.id.tv_money, ViewUtils.setTextViewColor(
                        str, "#ED3D2F", 5, item.amount.length + 5
                    )
                )
            } else {
                var str: String = "已获得" + item.amount + "元" + item.amountDesc
                helper.setText(
                    R.id.tv_money, ViewUtils.setTextViewColor(
                        str, "#ED3D2F", 3, item.amount.length + 3
                    )
                )
            }
        }
    }

}
