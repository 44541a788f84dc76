/*
 * Fills one row per video coupon product with its picture, texts and prices, all rebuilt on each
 * bind through Glide and setText.
 */
package com.alvator.android.mvp.view.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.TikTokGoodsEnity

/**
 * 抖券
 */
class DouquanVideosAdapter(layoutResId: Int) : BaseQuickAdapter<TikTokGoodsEnity?, BaseViewHolder?>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: TikTokGoodsEnity?) {
        Glide.with(mContext).load(item!!.prodMainPic).into(helper.getView<ImageView>(R.id.img_douquan_main_pic))
        helper.setText(R.id.tv_douquan_ticket_title, item.prodTitle)
        helper.setText(R.id.tv_douquan_ticket_desc, item.itemDesc)
        helper.setText(R.id.tv_views_conut, "${item.douyinWathingNum}人已观看")
        // couponAmount is joined as text with no number formatting, so a nullable value would
        // appear as the text null followed by the unit.
        helper.setText(R.id.tv_douquan_ticket_price, item.couponAmount + "元")
        helper.setText(R.id.tv_earnable, "可赚¥" + item.canEarnAmount)
        helper.setText(R.id.tv_douquan_original_price, "¥" + item.originPrice)
        val textView = helper.getView<TextView>(R.id.tv_douquan_original_price)
        // OR-ing keeps any flags already set, so repeating it on a recycled row has no further
        // effect.
        textView.paint.flags = textView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // realPrice is shown through toString() without the convertNumFormat rounding used
        // elsewhere.
        helper.setText(R.id.tv_douquan_actural_price, item.realPrice.toString())
    }
}
