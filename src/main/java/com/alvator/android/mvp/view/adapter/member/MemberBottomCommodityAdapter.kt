/*
 * Fills one commodity row from a OneYuanToBuyCommodityEntity. It sets the main picture with a
 * placeholder, a label image, and a seller mark whose background depends on the seller type. It
 * also writes an optional prediction message, the deal price and a struck-through original price,
 * with prices formatted by StringUtils.
 */
package com.alvator.android.mvp.view.adapter.member

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.StringUtils

class MemberBottomCommodityAdapter(id: Int) : BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity) {
        val imgMain = helper.getView<ImageView>(R.id.img_main)
        Glide.with(mContext).load(item.mainPicUrl).placeholder(R.drawable.icon_detils_empty).into(imgMain)
        Glide.with(mContext).load(item.label).into(helper.getView<ImageView>(R.id.img_label))
        // Only the exact string 淘宝 gets the orange background; any other value, including null,
        // gets red.
        if (item.sellerType == "淘宝") {
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
        } else {
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
        }
        //预测价格
        when {
            // The empty text in the other branch matters because rows are recycled; without it a
            // reused view would keep the previous item's message.
            !item.openClubCardAfterMsg.isNullOrEmpty() -> {
                helper.setText(R.id.tv_prediction_price, item.openClubCardAfterMsg)
            }
            else -> {
                helper.setText(R.id.tv_prediction_price, "")
            }
        }
        helper.setText(R.id.tv_title, "　　 " + item.prodAppShowTitle)
                .setText(R.id.tv_money, StringUtils.convertNumFormat(item.dealPrice))
                .setText(R.id.tv_mark, item.sellerType)
        val tvOriginalPrice = helper.getView<TextView>(R.id.tv_original_price)
        val paint = tvOriginalPrice.paint
        // The strike-through flag is OR-ed in so other paint flags stay set, and setting it again
        // on a recycled view changes nothing.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中间标线
        tvOriginalPrice.text = "¥" + StringUtils.convertNumFormat(item.wirelessSalePrice)
    }
}
