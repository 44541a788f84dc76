/*
 * Binds invite-bonus rows, striping each row's background by its position and filling the card
 * name and the four bonus amounts.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.InviteBonusEntity

class EarningDetailAdapter(layoutResId: Int) : BaseQuickAdapter<InviteBonusEntity, BaseViewHolder?>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: InviteBonusEntity?) {
        val position = holder.layoutPosition
        val layout_content = holder.getView<LinearLayout>(R.id.ll_item_content)
        // The net effect is parity striping: positions 0, 1, 2 and 3 get FFF7F7, FFEAEA, FFF7F7
        // and FFEAEA. The color is set on every bind, so a recycled row never keeps a stale
        // stripe.
        if (position == 0) {
            layout_content.setBackgroundColor(layout_content.context.resources.getColor(R.color.colorFFF7F7))
        } else {
            if (position % 2 == 1) {
                layout_content.setBackgroundColor(layout_content.context.resources.getColor(R.color.colorFFEAEA))
            } else {
                layout_content.setBackgroundColor(layout_content.context.resources.getColor(R.color.colorFFF7F7))
            }
        }
        // The non-null assertion throws on a null item; the four bonus values go to setText as
        // they are, with no formatting.
        holder.setText(R.id.tv_cardName, item!!.cardName)
        holder.setText(R.id.tv_directInviteNewUserBonus, item.directInviteNewUserBonus)
        holder.setText(R.id.tv_directInviteOldUserBonus, item.directInviteOldUserBonus)
        holder.setText(R.id.tv_indirectInviteNewUserBonus, item.indirectInviteNewUserBonus)
        holder.setText(R.id.tv_indirectInviteOldUserBonus, item.indirectInviteOldUserBonus)
    }
}
