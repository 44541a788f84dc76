/*
 * Binds each MemberBuyRecordEntity to a purchase record row, copying buy time, card name, payment
 * amount and the displayed pay type into four text views without formatting.
 */
package com.alvator.android.mvp.view.adapter.member

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.MemberBuyRecordEntity

class MemberBuyRecordAdapter(layoutResId: Int):BaseQuickAdapter<MemberBuyRecordEntity,BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder, item: MemberBuyRecordEntity) {
        helper.setText(R.id.tv_time,item.buyTime)
                .setText(R.id.tv_name,item.clubCardName)
                .setText(R.id.tv_price,item.paymentAmount)
                .setText(R.id.tv_state,item.showPayType)
    }

}
