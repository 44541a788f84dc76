/*
 * Binds ChildRedPacketListEntity rows in one of two layouts, chosen by aPosition when the adapter
 * is built. The card layout shows an image, the card name and a start–end range converted by
 * TimeUtils. The red packet layout shows the amount, a spending threshold, a title, a description
 * and date strings. Both register cb_use_rate for child clicks, and the checkbox state is set from
 * item.isChecked on every bind.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ChildRedPacketListEntity
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.TimeUtils

class ViewUseRedPacketAdapter : BaseQuickAdapter<ChildRedPacketListEntity, BaseViewHolder> {
    // 0 shows card items, any other value shows red packet items
    private var aPosition = 0

    constructor(layoutResId: Int) : super(layoutResId) {}
    /**
     * The second constructor is the only way to pick the red packet layout. With the one-argument
     * constructor, aPosition stays 0.
     */
    constructor(layoutResId: Int, aPosition: Int) : this(layoutResId) {
        this.aPosition = aPosition
    }

    override fun convert(helper: BaseViewHolder, item: ChildRedPacketListEntity) {
        if (this.aPosition == 0) {
            // The checkbox is set in both directions, so a recycled holder always reflects this
            // item's isChecked.
            if (item.isChecked) {
                helper.setChecked(R.id.cb_use_rate, true)
            } else {
                helper.setChecked(R.id.cb_use_rate, false)
            }
            val imageView = helper.getView<ImageView>(R.id.img)
            Glide.with(mContext).load(item.imgPathForApp).into(imageView)
            helper.setText(R.id.tv_title, item.doubleCardName)
            // startTime and endTime go through stampToDate and are joined with "-". Clicks on
            // cb_use_rate are sent to the adapter's child-click listener.
            helper.setText(
                R.id._tv_start_end_time,
                TimeUtils.stampToDate(item.startTime) + "-" + TimeUtils.stampToDate(item.endTime)
            )
                .addOnClickListener(R.id.cb_use_rate)
        } else {
            if (item.isChecked) {
                helper.setChecked(R.id.cb_use_rate, true)
            } else {
                helper.setChecked(R.id.cb_use_rate, false)
            }
            // The limit reads "满", then the formatted threshold, then "元可用". For example, a
            // threshold of 50 shows as "满" + convertNumFormat(50) + "元可用".
            helper.setText(
                R.id.tv_money,
                StringUtils.convertNumFormat(item.redPackageAmount)
            )
                .setText(
                    R.id.tv_label_limit,
                    "满" + StringUtils.convertNumFormat(item.redPackageMarginLimit) + "元可用"
                )
                .setText(R.id.tv_title, item.redPackageTitle)
                .addOnClickListener(R.id.but_copy)
                .setText(
                    R.id.tv_the_type_for_purchasing,
                    "▪" + item.redPackageDesc
                )
                .setText(
                    R.id._tv_start_end_time,
                    "▪" + item.useBeginDate + "-" + item.useEndDate
                )
                .addOnClickListener(R.id.cb_use_rate)
        }
    }
}
