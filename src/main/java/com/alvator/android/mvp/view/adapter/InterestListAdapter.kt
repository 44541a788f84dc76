/*
 * Binds InterestListEntity rows with an image, a description and a checkbox whose checked state
 * mirrors isCheckbox. Taps on the checkbox reach the adapter's child-click listener.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.InterestListEntity

class InterestListAdapter(layoutResId: Int) :
    BaseQuickAdapter<InterestListEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: InterestListEntity) {
        Glide.with(mContext).load(item.interestImgUrl)
            .into(helper.getView<ImageView>(R.id.img_goods_pic))
        helper.setText(R.id.tv_goods_name, item.interestDesc)
        // Both states are set explicitly, so a recycled row never keeps the previous item's check.
        if (item.isCheckbox) {
            helper.setChecked(R.id.cb_select_goods, true)
        } else {
            helper.setChecked(R.id.cb_select_goods, false)
        }
        helper.addOnClickListener(R.id.cb_select_goods)
    }

}
