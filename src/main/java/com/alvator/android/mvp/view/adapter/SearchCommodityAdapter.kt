/*
 * Binds search results: a rounded product image through Glide, a seller badge coloured by seller
 * type, an optional label image, the struck-through original price, the deal price, and coupon and
 * return badges shown only when their amounts are positive. Every optional view is set in both
 * branches, so recycled holders start clean.
 */
package com.alvator.android.mvp.view.adapter

import android.graphics.Paint
import android.text.TextPaint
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

class SearchCommodityAdapter(layoutResId: Int) :
        BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(layoutResId){

    /**
     * The 8dp corner radius is converted to pixels once, when the adapter is created.
     */
    private val options: RequestOptions = RequestOptions.bitmapTransform(
        RoundedCorners(
            DensityUtils.dip2px(MyApplication.instance(), 8f)
        )
    )
    override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity) {
        Glide.with(mContext)
                .load(item.mainPicUrl)
                .apply(options)
                .into(helper.getView(R.id.img_left_pic) as ImageView)
        helper.setText(R.id.tv_nbr, "　　  "+item.prodAppShowTitle)
        helper.setText(R.id.tv_mark, item.sellerType)
        // "淘宝" sellers get the orange badge and all others the red one.
        if(item.sellerType == "淘宝"){
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
        }else{
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
        }
        if(!TextUtils.isEmpty(item.label)){
            Glide.with(mContext)
                .load(item.label)
                .into(helper.getView(R.id.img_label) as ImageView)
        }else{
            // Clears any earlier label request so a reused holder does not show a stale label.
            Glide.with(mContext).clear(helper.getView(R.id.img_label) as ImageView)
        }
        // struck-through original price view
        val dmoney:TextView = helper.getView(R.id.tv_original_price)
        val paint: TextPaint = dmoney.paint
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        dmoney.text = " ¥"+StringUtils.convertNumFormat(item.wirelessSalePrice)
        // The coupon badge appears only for a positive couponAmount.
        if(item.couponAmount > 0){
            helper.setGone(R.id.tv_coupon,true)
            helper.setText(R.id.tv_coupon, StringUtils.convertNumFormat(item.couponAmount)+"元")
        }else{
            helper.setGone(R.id.tv_coupon,false)
        }
        helper.setText(R.id.tv_people, "已售"+item.volume)
        // tv_child_mark is always removed in search results.
        helper.setGone(R.id.tv_child_mark, false)

        helper.setText(R.id.tv_money, " ¥"+ StringUtils.convertNumFormat(item.dealPrice))
        if(item.returnPrice > 0){
            // setVisible toggles between VISIBLE and INVISIBLE, so the return badge keeps its
            // space even when hidden, unlike the GONE used elsewhere.
            helper.setVisible(R.id.tv_return_money, true)
                helper.setText(R.id.tv_return_money, "下单返"+item.returnPrice+"元")
        }else{
            helper.setVisible(R.id.tv_return_money, false)
            helper.setText(R.id.tv_return_money, "下单返0元")
        }
    }
}
