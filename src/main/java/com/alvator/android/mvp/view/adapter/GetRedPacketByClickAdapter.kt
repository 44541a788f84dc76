/*
 * Binds one-tap red-packet rows: every row loads a rounded product image, an animated GIF and a
 * buyer count, while rows after position 0 also show the title, real price, struck-through
 * original price and an optional coupon. The corner rounding and the strike span are created once
 * in init and used by every bind.
 */
package com.alvator.android.mvp.view.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.mvp.entity.TikTokGoodsEnity
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils

/**
 * describe ：一键领取红包
 */
class GetRedPacketByClickAdapter(layoutResId: Int) : BaseQuickAdapter<TikTokGoodsEnity?,
        BaseViewHolder?>(layoutResId) {
    private val options: RequestOptions
    private val strikeSpan: StrikethroughSpan

    init {
        // The corner radius is 5 dp converted to pixels through the application instance, so it
        // scales with screen density.
        options = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 5f)))
        strikeSpan = StrikethroughSpan()
    }

    override fun convert(helper: BaseViewHolder, item: TikTokGoodsEnity?) {
        Glide.with(mContext).load(item!!.prodMainPic)
                .placeholder(R.drawable.ic_tiktok_placeholder)
                .apply(options)
                .into(helper.getView<ImageView>(R.id.iv_goods_img))
        Glide.with(mContext).asGif()
                .load(R.drawable.gif_polylines)
                .into(helper.getView<ImageView>(R.id.iv_gif))
        helper.setText(R.id.tv_had_buy, "${item.buyPersonNum}人已买")
        // The goods block is set gone at adapter position 0 and shown elsewhere, so the first row
        // keeps only the image, the GIF and the buyer count.
        if (helper.adapterPosition == 0) {
            helper.setGone(R.id.cl_goods, false)
        } else {
            helper.setGone(R.id.cl_goods, true)
            helper.setText(R.id.tv_goods_title, item.prodTitle)
            // A null realPrice is shown as the formatted 0.0.
            helper.setText(R.id.tv_goods_real_price, StringUtils.convertNumFormat(item.realPrice ?: 0.0))

            // 添加划线
            val spannableString = SpannableString("¥" + item.originPrice)
            // The span covers the whole string, yuan sign included.
            spannableString.setSpan(strikeSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.tv_origin_price, spannableString)
            if ("0" == (item.couponAmount)) {
                helper.setGone(R.id.tv_ticket_price, false)
            } else {
                helper.setGone(R.id.tv_ticket_price, true)
                helper.setText(R.id.tv_ticket_price, StringUtils.convertNumFormat(item.couponAmount!!.toDouble()) + "元")
            }
        }
    }
}
