/*
 * Binds one ledger entry per row: amount, title, time, stream number, a coloured mark label and an
 * optional tag. The amount colour comes from the in/out type. Every bind resets the spacer and
 * status visibilities from scratch, so nothing carries over between recycled rows.
 */
package com.alvator.android.mvp.view.adapter

import android.graphics.Color
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ChildAccountDetailsEntity
import com.alvator.android.widget.super_textview.SuperTextView

class AccountDetailsAdapter(layoutResId: Int) : BaseQuickAdapter<ChildAccountDetailsEntity, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: ChildAccountDetailsEntity?) {
        // Only the row at layout position 0 shows the view_interval4 spacer. In this library
        // setGone(id, true) makes the view visible and false makes it gone.
        if (helper!!.layoutPosition == 0) {
            helper.setGone(R.id.view_interval4, true)
        } else {
            helper.setGone(R.id.view_interval4, false)
        }
        // These five visibilities ignore the item: the mark is always shown, and the three state
        // labels and the message count are always hidden.
        helper.setGone(R.id.tv_mark, true)
        helper.setGone(R.id.tv_account_state_succeed, false)
        helper.setGone(R.id.tv_account_state_failure, false)
        helper.setGone(R.id.tv_account_state_audit, false)
        helper.setGone(R.id.tv_message_num, false)
        helper.setText(R.id.tv_money, item!!.changeBanlace)
        helper.setText(R.id.tv_title, item.streamTitle)
        val tvMark = helper.getView<SuperTextView>(R.id.tv_mark)
        // item.color must be a string Color.parseColor accepts, such as #RRGGBB, or the bind
        // throws IllegalArgumentException. The fill, normal and pressed colours all use that one
        // value.
        tvMark
                .getShapeBuilder()
                .setShapeSolidColor(Color.parseColor(item.color))
                .setShapeSelectorNormalColor(Color.parseColor(item.color))
                .setShapeSelectorPressedColor(Color.parseColor(item.color))
                .into(tvMark)
        tvMark.setCenterString(item.businessTypeChineseChar)
        // Type 1 and type 2 each pick a colour resource. Any other type leaves the current
        // tv_money colour untouched.
        if (item.streamInOutType == 1) {
            helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.colorF20C34))
        } else if (item.streamInOutType == 2) {
            helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.color0BB81C))
        }
        helper.setText(R.id.tv_time, item.balanceTime)
        helper.setText(R.id.tv_account_num, "流水单号:" + item.streamId)
        // This only registers the copy view for child-click callbacks. The copying itself happens
        // in a listener attached to the adapter.
        helper.addOnClickListener(R.id.tv_copy_account)
        // A null or empty balanceTag hides the tag view. Otherwise the view is shown with that
        // text.
        if (TextUtils.isEmpty(item.balanceTag)) {
            helper.setGone(R.id.tv_buy_state, false)
        } else {
            helper.setGone(R.id.tv_buy_state, true)
                    .setText(R.id.tv_buy_state, item.balanceTag)
        }
    }

}
