/*
 * Binds a group-booking goods row: picture, subsidy amount, title, an optional label image, the
 * price after the subsidy, and a struck-through reference price. Images load through Glide
 * straight into the row's views. The label's visibility is set on both branches, so a recycled row
 * never keeps another item's label.
 */
package com.alvator.android.mvp.view.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils

class ChildGroupBookingAdapter(layoutResId: Int) : BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(layoutResId) {

    /**
     * A rounded-corner transform with an 8 dp radius, converted to pixels through the application
     * context. It is built once per adapter.
     */
    private val options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)))
    override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity) {
        Glide.with(mContext).load(item.mainPicUrl).into(helper.getView<ImageView>(R.id.img_goods))
        // The formatted cashGiftAmount sits between a fixed prefix and a unit suffix.
        helper.setText(R.id.tv_max_make_a_profit, "补贴" + StringUtils.convertNumFormat(item.cashGiftAmount) + "元")
        helper.setText(R.id.tv_title, item.prodAppShowTitle)
        // doubleTwoLabel is used as an image source here. When it is null or empty, the mark view
        // is hidden instead of loaded.
        if (TextUtils.isEmpty(item.doubleTwoLabel)) {
            helper.setGone(R.id.img_mark, false)
        } else {
            helper.setGone(R.id.img_mark, true)
            Glide.with(mContext).load(item.doubleTwoLabel).into(helper.getView<ImageView>(R.id.img_mark))
        }
        helper.setText(R.id.tv_money, StringUtils.convertNumFormat(item.afterCashGiftPrice))
        val tvOriginalPrice = helper.getView<TextView>(R.id.tv_original_price)
        val paint = tvOriginalPrice.paint
        // Strike-through is ORed in on every bind. The flag stays set, so repeating it is
        // harmless.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // The struck-through figure is afterCouponPrice, while tv_money shows afterCashGiftPrice.
        tvOriginalPrice.text = "¥" + StringUtils.convertNumFormat(item.afterCouponPrice)
    }

}
