/*
 * Binds product rows for a list whose first rows, three or four when a header is attached, are
 * restyled as featured items. The original price is struck through and hidden, and the sale price
 * is struck through in grey beside a "元抢" deal price. Later rows show the deal price in red and
 * the struck-through original price. Images load through Glide with rounded corners, and
 * visibility, colours and strike flags are set in both branches so that recycled holders do not
 * keep the other style.
 */
package com.alvator.android.mvp.view.adapter

import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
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

class PageAdapter(layoutResId: Int) :
        BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(layoutResId){

    /**
     * Built once per adapter, so the 8dp corner radius is converted to pixels against the
     * application context only at construction.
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
        helper.setText(R.id.tv_mark, item.sellerType)
        // struck-through original price view
        val tvMoney: TextView = helper.getView(R.id.tv_original_price)
        // Sets the strike flag on the original price on every bind, so it persists whichever
        // branch runs.
        val paint: TextPaint = tvMoney.paint
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        if(!TextUtils.isEmpty(item.label)){
            Glide.with(mContext)
                .load(item.label)
                .into(helper.getView(R.id.img_label) as ImageView)
        }else{
            // Clearing the label image when there is no label stops a recycled holder from showing
            // the previous item's label.
            Glide.with(mContext).clear(helper.getView(R.id.img_label) as ImageView)
        }
        helper.setText(R.id.tv_coupon, StringUtils.convertNumFormat(item.couponAmount)+"元")
        helper.setText(R.id.tv_people, "已售"+item.volume)
        if(item.sellerType == "淘宝"){
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
        }else{
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
        }
        // adapterPosition counts the header row, so with a header the featured range grows to
        // positions 0 to 3 and still covers three products.
        var count = 3
        if (headerLayout != null) {
            count = 4
        }
        // Sums coupon and return amounts before formatting, so a coupon of 5 and a return of 2
        // show the formatted 7 after "省".
        helper.setText(R.id.tv_child_mark, "省"+StringUtils.convertNumFormat(item.couponAmount + item.returnPrice)+"元")
        if(helper.adapterPosition < count){
            helper.setGone(R.id.tv_panic_buying, true)
            helper.setGone(R.id.tv_child_mark, true)
            tvMoney.visibility = View.GONE
            helper.setText(R.id.tv_panic_buying, StringUtils.convertNumFormat(item.dealPrice)+"元抢")
            // Runs after the seller-type background and text have been set, so the featured badge
            // overrides them.
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_gradient_20)
            helper.setText(R.id.tv_mark, "精选好物")
            tvMoney.text = ""
            helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.color999999))
            val tv_money : TextView = helper.getView(R.id.tv_money)
            val paint: Paint = tv_money.paint
            // Strikes through tv_money in featured rows; the other branch clears the flag because
            // holders are reused across positions.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
            helper.setText(R.id.tv_money, " ¥"+StringUtils.convertNumFormat(item.wirelessSalePrice))
            helper.setText(R.id.tv_nbr, "　　　  "+item.prodAppShowTitle)
        }else{
            helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.colorF20C34))
            val tv_money : TextView = helper.getView(R.id.tv_money)
            tv_money.paintFlags = tv_money.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            helper.setGone(R.id.tv_panic_buying, false)
            helper.setGone(R.id.tv_child_mark, false)
            tvMoney.visibility = View.VISIBLE
            tvMoney.text = " ¥"+StringUtils.convertNumFormat(item.wirelessSalePrice)
            helper.setText(R.id.tv_nbr, "　　  "+item.prodAppShowTitle)
            helper.setText(R.id.tv_money, " ¥"+StringUtils.convertNumFormat(item.dealPrice))
        }
        // The return-money badge appears only for a positive returnPrice and is removed otherwise.
        if(item.returnPrice > 0){
            helper.setGone(R.id.tv_return_money, true)
            helper.setText(R.id.tv_return_money, "下单返"+StringUtils.convertNumFormat(item.returnPrice)+"元")
        }
        else{
            helper.setGone(R.id.tv_return_money, false)
        }
    }
}
