/*
 * Binds each ChildWithdrawEntity to a withdrawal row. The row shows the title, the time, the
 * stream id, the amount, the fee, a copy button and one status badge. The status code picks which
 * of three badge views is shown, and the badge text comes from withdrawStatusText.
 */
package com.alvator.android.mvp.view.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ChildWithdrawEntity

class WithdrawDetailsAdapter(layoutResId: Int) :
    BaseQuickAdapter<ChildWithdrawEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ChildWithdrawEntity) {
        // All three badges are hidden first, so at most one is visible after the status check,
        // even on a recycled row.
        helper.setGone(R.id.tv_account_state_succeed, false);
        helper.setGone(R.id.tv_account_state_failure, false);
        helper.setGone(R.id.tv_account_state_audit, false);
        // Only the first row shows the view_interval4 spacer.
        if (helper.layoutPosition == 0) {
            helper.setGone(R.id.view_interval4, true);
        } else {
            helper.setGone(R.id.view_interval4, false);
        }
        // These three views have the same visibility on every row, whatever the item data.
        helper.setGone(R.id.tv_buy_state, false);
        helper.setGone(R.id.tv_mark, false);
        helper.setGone(R.id.tv_color_double, true);
        helper.setText(R.id.tv_title, item.withdrawTitle);
        helper.setText(R.id.tv_time, item.withdrawTime);
        helper.setText(R.id.tv_account_num, "流水单号:" + item.withdrawStreamId);
        // The copy button's clicks go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_copy_account);
        helper.setText(R.id.tv_money, item.withdrawAmount);
        helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.color333333))
        helper.setText(R.id.tv_color_double, "手续费：" + item.withdrawFee);
        // Status 1 shows the audit badge. Statuses 2 and 4 show the success badge. Statuses 3 and
        // 5 show the failure badge. Any other value leaves all three hidden.
        if (item.withdrawStatus == 1) {
            helper.setGone(R.id.tv_account_state_audit, true);
            helper.setText(R.id.tv_account_state_audit, item.withdrawStatusText);
        } else if (item.withdrawStatus == 2) {
            helper.setGone(R.id.tv_account_state_succeed, true);
            helper.setText(R.id.tv_account_state_succeed, item.withdrawStatusText);
        } else if (item.withdrawStatus == 3) {
            helper.setGone(R.id.tv_account_state_failure, true);
            helper.setText(R.id.tv_account_state_failure, item.withdrawStatusText);
        } else if (item.withdrawStatus == 4) {
            helper.setGone(R.id.tv_account_state_succeed, true);
            helper.setText(R.id.tv_account_state_succeed, item.withdrawStatusText);
        } else if (item.withdrawStatus == 5) {
            helper.setGone(R.id.tv_account_state_failure, true);
            helper.setText(R.id.tv_account_state_failure, item.withdrawStatusText);
        }
    }
}
