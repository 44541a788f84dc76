/*
 * Binds one group-buying product row in a multi-type list. It shows the picture, title, current
 * price, struck-through original price, units sold and status, and sizes a coloured bar to the
 * share of stock already taken. After a sale ends, the same sold percentage is reused as the
 * progress text.
 */
package com.alvator.android.mvp.view.adapter.provider

import android.graphics.Paint
import android.text.TextPaint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.alvator.android.R
import com.alvator.android.mvp.entity.GroupBookingEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.ArithUtil
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils

class TopGroupBookingProvider : BaseItemProvider<GroupBookingEntity, BaseViewHolder>() {
    /**
     * Pixel width of a full bar; it stays 0 until the first convert call computes 130dp for the
     * screen density and caches the result.
     */
    private var progressMaxWidth: Int = 0

    override fun viewType(): Int {
        // The owning multi-type adapter uses this key to send GroupBookingEntity items to this
        // provider, so it must differ from other providers' keys.
        return 11
    }

    override fun layout(): Int {
        return R.layout.item_center_group_booking
    }


    override fun convert(helper: BaseViewHolder, data: GroupBookingEntity, position: Int) {
        if (progressMaxWidth <= 0) {
            progressMaxWidth = DensityUtils.dip2px(mContext, 130f)
        }
        val entity: OneYuanToBuyCommodityEntity? = data.oneYuanToBuyCommodityEntity
        if (entity != null) {
            //商品图片
            Glide.with(mContext)
                    .load(entity.mainPicUrl)
                    .into(helper.getView<ImageView>(R.id.img_left_pic))
            //商品名称
            helper.setText(R.id.tv_title, entity.prodAppShowTitle)
            //现价
            helper.setText(R.id.tv_money, "¥" + StringUtils.convertNumFormat(entity.afterCashGiftPrice))
            //原价
            val tvMoneyOriginal: TextView =  helper.getView(R.id.tv_money_original)
            val tp: TextPaint = tvMoneyOriginal.paint
            // OR-ing keeps the paint's other flags, so setting the flag again on every rebind
            // changes nothing.
            tp.flags = tp.flags or Paint.STRIKE_THRU_TEXT_FLAG//中间横线
            tvMoneyOriginal.text = "¥" + StringUtils.convertNumFormat(entity.wirelessSalePrice)
            //团团数量
            helper.setText(R.id.tv_taun_number, "已拼" + entity.bookingCount + "件")
            //抢购状态
            val robStatusNew: String? = entity.robStatusNew
            if (robStatusNew != null) {
                helper.setText(R.id.tv_panic_buying, robStatusNew)
            }
            //已抢进度
            val tvColorProgress: TextView = helper.getView(R.id.tv_color_progress)
            //取出的len
            val len: Double = if (entity.quantity == 0) {
                100.0
            } else {
                (1 - ArithUtil.div(entity.remainingQuantity, entity.quantity)) * 100
            }
            // 真实最大的进度
            if (progressMaxWidth > 0) {
                val dp = ArithUtil.div(progressMaxWidth, 100.0, 2)//约等于
                val layoutParams: ViewGroup.LayoutParams = tvColorProgress.layoutParams
                // Above 10 the width scales with len; any len above 0 up to 10 is drawn at the 10%
                // width, and 0 or less gives an empty bar. With a 390px maximum, dp is 3.9, so len
                // 60 gives 234px and len 5 gives 39px.
                layoutParams.width = when {
                    len > 10 -> {
                        ArithUtil.mul(dp, len).toInt()
                    }
                    len <= 0 -> {
                        ArithUtil.mul(dp, 0.0).toInt()
                    }
                    else -> {
                        ArithUtil.mul(dp, 10.0).toInt()
                    }
                }
                tvColorProgress.layoutParams = layoutParams
            }
            // Any other status value leaves the status background and progress text as the
            // recycled view last had them.
            when (entity.robStatusValue) {
                "beginRob",
                "notStartRob" -> {
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking10)
                    entity.progressStatus?.let {
                        helper.setText(R.id.tv_progress, it)
                    }
                }
                "hasEnd",
                "hasRob",
                "hasGone" -> {
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking9)
                    // When nothing has been sold, the status text is shown instead of a zero;
                    // otherwise the raw double is printed, for example 60.0%.
                    if (entity.remainingQuantity == entity.quantity) {//当等于时展示 原状态
                        entity.progressStatus?.let {
                            helper.setText(R.id.tv_progress, it)
                        }
                    } else {
                        helper.setText(R.id.tv_progress, (len.toString() + "%"))
                    }
                }
            }
        }
    }
}
