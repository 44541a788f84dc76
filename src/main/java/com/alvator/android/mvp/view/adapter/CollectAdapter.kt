/*
 * Binds a goods row inside a swipe layout: rounded image, title, seller label, prices, coupon,
 * sales volume, rebate and an expired marker. Swipe settings are reapplied on every bind. Delete
 * and content taps are only registered here, so whoever owns the adapter handles them through its
 * child-click listener. Each optional view's visibility is set on both branches, which keeps
 * recycled rows consistent.
 */
package com.alvator.android.mvp.view.adapter

import android.graphics.Paint
import android.view.View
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
import com.alvator.android.widget.SwipeMenuLayout

class CollectAdapter(layoutResId: Int) : BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(layoutResId) {

    private val options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)))
    override fun convert(helper: BaseViewHolder?, item: OneYuanToBuyCommodityEntity?) {
        // The three swipe settings go to the view with id swipeMenuLayout found inside
        // face_swipeMenu. That view is looked up again for each call.
        val swipeMenuLayout = helper!!.getView<SwipeMenuLayout>(R.id.face_swipeMenu)
        swipeMenuLayout.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).setIos(false)
        swipeMenuLayout.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).setLeftSwipe(true)
        swipeMenuLayout.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).setSwipeEnable(true)
        // Only layout position 0 shows the top spacer. Every later row hides it.
        if (helper.layoutPosition > 0) {
            helper.getView<View>(R.id.view_interval).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.view_interval).visibility = View.VISIBLE
        }
        helper.addOnClickListener(R.id.fl_delete)
        helper.addOnClickListener(R.id.fl_content)
        // This uses the shared options, so the picture is clipped to 8 dp rounded corners.
        Glide.with(mContext)
                .load(item!!.mainPicUrl)
                .apply(options)
                .into(helper.getView<ImageView>(R.id.img_left_pic))
        // The leading blank characters indent the start of the title.
        helper.setText(R.id.tv_title, "　　  " + item.prodAppShowTitle)
        helper.setText(R.id.tv_mark, item.sellerType)
        // dealPrice is printed as is, while the struck-through original price goes through
        // convertNumFormat.
        helper.setText(R.id.tv_money, " ¥${item.dealPrice}")
        val tvLatestPrice = helper.getView<TextView>(R.id.tv_original_price)
        val paint = tvLatestPrice.paint
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvLatestPrice.text = " ¥${StringUtils.convertNumFormat(item.wirelessSalePrice)}"
        // A couponAmount of zero or below hides the coupon view. For example, 5 shows the
        // formatted 5 followed by the unit.
        if (item.couponAmount > 0) {
            helper.setText(R.id.tv_coupon, StringUtils.convertNumFormat(item.couponAmount) + "元")
                    .setGone(R.id.tv_coupon, true)
        } else {
            helper.setGone(R.id.tv_coupon, false)
        }
        // volume passes through StringUtils.digitalProcessing before it is placed after the fixed
        // prefix.
        helper.setText(R.id.tv_people, "已售" + StringUtils.digitalProcessing(item.volume))
        // Exactly one seller-type string gets the orange background. Every other value gets the
        // red one.
        if (item.sellerType.equals("淘宝")) {
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
        } else {
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
        }
        // tv_child_mark is always hidden in this list.
        helper.setGone(R.id.tv_child_mark, false)
        helper.setText(R.id.tv_return_money, "下单返${item.returnPrice}元")
        // Only a prodStatus of exactly "off" shows the failure label. Any other value hides it.
        if (item.prodStatus == "off") {
            helper.setGone(R.id.tv_failure, true)
        } else {
            helper.setGone(R.id.tv_failure, false)
        }
    }

}
