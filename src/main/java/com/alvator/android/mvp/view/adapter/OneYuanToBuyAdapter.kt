/*
 * Binds a mixed list of commodity entries, choosing a layout by itemType: 11 is the full rush-buy
 * card with a sold-progress fill and a status button, 12 is a section title with a highlighted
 * middle part, and 13 is a compact commodity card. convert branches on the same codes. Any code
 * other than 11 or 12 falls into the compact-card binding, so a new type needs both an addItemType
 * call and its own branch. The rounded-corner image options and the progress fill's maximum width
 * are held on the adapter and shared by every row.
 */
package com.alvator.android.mvp.view.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.ArithUtil
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.ViewUtils

class OneYuanToBuyAdapter(data: List<OneYuanToBuyCommodityEntity>) :
    BaseMultiItemQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(data) {
    /**
     * Pixel width of the progress fill at 100%. It stays 0 until the first convert call sets it
     * from 130dp.
     */
    private var progressMaxWidth = 0
    /**
     * Built once and reused for every image load in both card types, so all pictures get the same
     * 8dp corner radius converted with the application context.
     */
    private val options: RequestOptions =
        RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)))

    init {
        addItemType(11, R.layout.item_one_yuan_buy)
        addItemType(
            12,
            R.layout.item_second_kill_110_title
        )
        addItemType(
            13,
            R.layout.item_second_kill_110_bottom_commodity
        )
    }


    override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity) {
        // mContext is filled by BaseQuickAdapter when it creates holders; the Glide loads and dp
        // conversions below need it, so without it the row is left untouched.
        mContext ?: return
        if (progressMaxWidth <= 0) {
            progressMaxWidth = DensityUtils.dip2px(MyApplication.instance(), 130f)
        }
        if (item.itemType == 11) {
            val tvColorProgress: TextView = helper.getView(R.id.tv_color_progress)
            Glide.with(mContext).load(item.mainPicUrl).apply(options)
                .into(helper.getView<ImageView>(R.id.img_left_pic))
            helper.setText(R.id.tv_name, "　　  " + item.prodAppShowTitle)
                .setText(R.id.tv_mark, item.sellerType)
            if (!TextUtils.isEmpty(item.label)) {
                helper.setText(R.id.tv_label, item.label).setGone(R.id.tv_label, true)
            } else {
                helper.setGone(R.id.tv_label, false)
            }
            helper.setText(
                R.id.tv_money,
                StringUtils.convertNumFormat(item.dealPrice)
            )
            if (item.sellerType == "淘宝") {
                helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
            } else {
                helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
            }

            // Percentage sold is robQuantity over quantity times 100, e.g. 30 of 120 gives 25.0. A
            // zero quantity is shown as 100 rather than dividing by zero.
            var progress = 0.0
            progress = if(item.quantity ==0){
                100.0
            }else {
                ArithUtil.div(item.robQuantity, item.quantity) * 100
            }
            // A new params object on each bind, 12dp high, so only the fill's width varies between
            // rows.
            val dip2px = DensityUtils.dip2px(mContext, 12f)
            val layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    dip2px
                )
            // Pixels per percentage point, e.g. 3.9 for a 390 px maximum.
            val dealUnit = ArithUtil.div(progressMaxWidth.toDouble(), 100.0, 2)
            // 进度大于0时至少显示10%的宽度
            if (progressMaxWidth > 0) {
                // Above 10 the width is linear (50 gives 195 px at 3.9 px per point). At or below
                // 0 it is zero. Anything in between is raised to 10 (4 gives 39 px), as the
                // existing note says.
                if (progress > 10) {
                    layoutParams.width = ArithUtil.mul(dealUnit, progress).toInt()
                } else if (progress <= 0) {
                    layoutParams.width = ArithUtil.mul(dealUnit, 0.0).toInt()
                } else {
                    layoutParams.width = ArithUtil.mul(dealUnit, 10.0).toInt()
                }
                tvColorProgress.layoutParams = layoutParams
            }
            // A null text leaves whatever the recycled view last showed.
            item.robStatusNew?.let { helper.setText(R.id.tv_panic_buying, it) }
            item.progressStatus?.let { helper.setText(R.id.tv_progress, it) }
            // Only the button background depends on the status. A value not listed keeps the
            // background from the view's previous bind.
            when (item.robStatusValue) {
                "beginRob" -> {
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.shape_gradient_22)
                }
                "notStartRob" -> {
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.shape_gradient_22)
                    // This runs after the width computed above, so a sale that has not started
                    // always shows an empty fill whatever the counts are.
                    layoutParams.width = ArithUtil.mul(dealUnit, 0.0).toInt()
                    tvColorProgress.layoutParams = layoutParams
                }
                "hasGone" -> {
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.shape_gray_22)
                }
                "hasRob" -> {
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.shape_gray_22)
                }
                "hasEnd" -> {
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.shape_gray_22)
                }

            }
            // The strike-through is OR'd into the paint flags on every bind and never removed, so
            // the original-price view always shows it.
            val cancelTV: TextView = helper.getView(R.id.tv_base_money)
            val tvPaint = cancelTV.paint
            tvPaint.flags = tvPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            cancelTV.text = " ¥" + StringUtils.convertNumFormat(item.wirelessSalePrice)
        } else if (item.itemType == 12) {
            // If splitting or highlighting throws, for example because a title with fewer than two
            // markers makes array[2] fail, the title is shown with the markers stripped instead.
            try {
                if (!TextUtils.isEmpty(item.prodAppShowTitle)) {
                    // 标题由"!#"分为三段，中间一段高亮显示
                    val array = item.prodAppShowTitle.split("!#")
                    val content = array[0] + array[1] + array[2]
                    // The highlight starts right after the first segment and ends right before the
                    // last one: for "A!#BC!#D" the content is "ABCD" and the range is 1 to 3. Any
                    // segments after the third are dropped.
                    val spanContent = ViewUtils.setTextViewColor( content,"#F63419",content.length-array[1].length-array[2].length,
                        content.length-array[2].length)
                    val secondKillTitleTV:TextView = helper.getView(R.id.tv_item_second_kill_title)
                    secondKillTitleTV.text = spanContent
                }
            }catch ( ex:java.lang.Exception){
                helper.setText(R.id.tv_item_second_kill_title, item.prodAppShowTitle?.replace("!#", ""))
            }
        } else {
            // Same image, title, mark and price binding as type 11, without the progress fill or
            // status button, plus savings and sales figures.
            Glide.with(mContext).load(item.mainPicUrl).apply(options)
                .into(helper.getView<ImageView>(R.id.img_left_pic))
            helper.setText(R.id.tv_name, "　　  " + item.prodAppShowTitle)
                .setText(R.id.tv_mark, item.sellerType)
            helper.setText(
                R.id.tv_money,
                StringUtils.convertNumFormat(item.dealPrice)
            )
            if (item.sellerType == "淘宝") {
                helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
            } else {
                helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
            }
            val cancelTV: TextView = helper.getView(R.id.tv_base_money)
            val tvPaint = cancelTV.paint
            tvPaint.flags = tvPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            cancelTV.text = " ¥" + StringUtils.convertNumFormat(item.wirelessSalePrice)

            // Savings is couponAmount plus returnPrice formatted as one amount, e.g. 5 and 2.5
            // give 7.5 before formatting.
            helper.setText(R.id.tv_economize_price,                     "立省"+ StringUtils.convertNumFormat(item.couponAmount + item.returnPrice) + "元")
            helper.setText(R.id.tv_sold,                     "已售"+ StringUtils.digitalProcessing(item.volume))
        }

    }

}
