/*
 * Binds each ProfitDetail to a row that shows its type as the title and its profit as the amount,
 * both set as given.
 */
package com.alvator.android.mvp.view.adapter.member

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ProfitDetail

class MemberCalculatorAdapter(layoutResId: Int) : BaseQuickAdapter<ProfitDetail,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ProfitDetail) {
        helper.setText(R.id.tv_title_state,item.type)
                .setText(R.id.tv_money,item.profit)
    }
}
