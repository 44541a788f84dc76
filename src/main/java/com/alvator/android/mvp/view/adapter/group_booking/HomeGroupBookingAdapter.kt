/*
 * Binds a mixed home-page group-buy list whose row layout depends on item type. Type 11 is a full
 * commodity row with a stock progress bar, and type 12 is a section title with a subtitle. Every
 * other type is a compact commodity card with a subsidy amount and an optional label image.
 * Layouts are registered per type in init, and convert branches on the same numbers. The type-11
 * path works like CenterCommodityAdapter: it derives a taken percentage from the nested commodity
 * entity, turns the 130 dp bar into a per-percent step, and lets robStatusValue choose an empty,
 * full or proportional bar drawn by setProgressState.
 */
package com.alvator.android.mvp.view.adapter.group_booking

import android.graphics.Paint
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.mvp.entity.GroupBookingEntity
import com.alvator.android.utils.ArithUtil
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils
import com.alvator.android.utils.log.LogImpl

class HomeGroupBookingAdapter(data: List<GroupBookingEntity>) : BaseMultiItemQuickAdapter<GroupBookingEntity, BaseViewHolder>(data) {
    /**
     * Full bar width in pixels; computed on the first type-11 bind and reused for later rows.
     */
    private var progressMaxWidth: Int = 0
    private var mCenterCommodityAdapter: CenterCommodityAdapter? = null
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Stores the callback, replacing any listener set earlier.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    private val options: RequestOptions


    init {
        //初始化布局选择
        addItemType(11, R.layout.item_center_group_booking)
        addItemType(12, R.layout.layout_home_layout_group_bottom_title)
        addItemType(13, R.layout.item_child_layout_group_booking)
        // These rounded 8 dp corners apply only to the type-11 picture; the compact card's images
        // load without them.
        options = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)))

    }

    override fun convert(helper: BaseViewHolder, item: GroupBookingEntity) {

        if (item.type == 11) {
            if (progressMaxWidth <= 0) {
                progressMaxWidth = DensityUtils.dip2px(mContext, 130f)
            }

            try {

                // Taken share of stock in percent; stays 0 if the division throws
                // IllegalAccessException.
                var rob = 0.0
                val oneYuanToBuyCommodityEntity = item.oneYuanToBuyCommodityEntity
                // A type-11 item with no nested commodity binds nothing, and the row's views keep
                // what they showed before.
                if (oneYuanToBuyCommodityEntity == null) {

                } else {

                    Glide.with(mContext).load(oneYuanToBuyCommodityEntity.mainPicUrl).apply(options).into(helper.getView<ImageView>(R.id.img_left_pic))
                    helper.setText(R.id.tv_title, oneYuanToBuyCommodityEntity.prodAppShowTitle)
                    helper.setText(R.id.tv_money, "\u00a5" + StringUtils.convertNumFormat(oneYuanToBuyCommodityEntity.afterCashGiftPrice))
                    val tv_make_money = helper.getView<TextView>(R.id.tv_make_money)
                    val paint = tv_make_money.paint
                    // OR-ing the strike-through flag keeps the other paint flags and is repeatable
                    // on recycled holders.
                    paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    tv_make_money.text = "\u00a5" + StringUtils.convertNumFormat(oneYuanToBuyCommodityEntity.afterCouponPrice)
                    helper.setText(R.id.tv_have, "已拼" + oneYuanToBuyCommodityEntity.bookingCount + "件")

                    if (!TextUtils.isEmpty(oneYuanToBuyCommodityEntity.robStatusNew)) {
                        helper.setText(R.id.tv_panic_buying, oneYuanToBuyCommodityEntity.robStatusNew)
                    }
                    // Zero stock shows as 100% taken instead of dividing by zero; otherwise 60 of
                    // 200 gives 30.0.
                    if (oneYuanToBuyCommodityEntity.quantity == 0) {//如果sum为0，就不进行除法运算
                        rob = 100.0
                    } else {
                        try {
                            val radio = ArithUtil.div(oneYuanToBuyCommodityEntity.robQuantity, oneYuanToBuyCommodityEntity.quantity, 2)
                            rob = radio * 100
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                            rob = 0.0
                        }

                    }

                    val tv_progress = helper.getView<TextView>(R.id.tv_color_progress)//进度条真实长度
                    val layoutParams = tv_progress.layoutParams
                    // Width is reset first because holders are recycled; a robStatusValue outside
                    // the five cases leaves the bar at zero.
                    layoutParams.width = 0
                    tv_progress.layoutParams = layoutParams//重新设置 进度条长度
                    var MROW = 0.0
                    try {
                        // Per-percent step, e.g. a 390 px bar gives 3.9 px per percent.
                        MROW = ArithUtil.div(progressMaxWidth, 100.0, 2)//最大长度除以100得到从 0到100 每个格子的长度 具体
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                        MROW = 0.0
                    }

                    // Runs before the when so progressStatus or the percentage from
                    // setProgressState can overwrite this title; hasEnd, and hasRob at 100 or
                    // more, keep it.
                    if (rob >= 100.0 && !TextUtils.isEmpty(oneYuanToBuyCommodityEntity.hasGoneTitle)) {
                        helper.setText(R.id.tv_progress, oneYuanToBuyCommodityEntity.hasGoneTitle)
                    }

                    when (oneYuanToBuyCommodityEntity.robStatusValue) {
                        "hasGone" -> {
                            //"已抢完"
                            helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking9)

                            if (!TextUtils.isEmpty(oneYuanToBuyCommodityEntity.progressStatus)) {
                                helper.setText(R.id.tv_progress, oneYuanToBuyCommodityEntity.progressStatus)
                            }


                            layoutParams.width = ArithUtil.mul(MROW, 100.0).toInt()
                            tv_progress.layoutParams = layoutParams
                        }

                        "hasRob" -> {
                            //已经被抢
                            helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking9)
                            // At 100 or more the bar is full and the text is untouched; below
                            // that, setProgressState sizes the bar and shows the percentage.
                            if (rob >= 100.0) {
                                layoutParams.width = ArithUtil.mul(MROW, 100.0).toInt()
                                tv_progress.layoutParams = layoutParams
                            } else {
                                setProgressState(rob, layoutParams, MROW, tv_progress, helper)
                            }
                        }

                        "hasEnd" -> {
                            //已结束
                            helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking9)

                            layoutParams.width = ArithUtil.mul(MROW, 100.0).toInt()
                            tv_progress.layoutParams = layoutParams
                        }

                        "beginRob" -> {
                            //开始抢
                            setProgressState(rob, layoutParams, MROW, tv_progress, helper)
                            helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking10)
                        }

                        "notStartRob" -> {
                            //未开始抢
                            helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking10)

                            if (!TextUtils.isEmpty(oneYuanToBuyCommodityEntity.progressStatus)) {
                                helper.setText(R.id.tv_progress, oneYuanToBuyCommodityEntity.progressStatus)
                            }

                            // Items that have not started show an empty bar whatever rob is.
                            layoutParams.width = 0
                            tv_progress.layoutParams = layoutParams
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (item.type == 12) {
            // Empty strings are skipped, so a recycled title row keeps its earlier text.
            if (!TextUtils.isEmpty(item.superValueContentTitle)) {
                helper.setText(R.id.tv_title_two, item.superValueContentTitle)

            }
            if (!TextUtils.isEmpty(item.superValueContent)) {
                helper.setText(R.id.tv_small_title_two, item.superValueContent)

            }
            // Logs the raw title under the tag TAG_title, even when it is empty.
            LogImpl.log_msg("TAG_title", item.superValueContentTitle)
        } else {
            // Any type other than 11 and 12 binds the compact card; a null commodity leaves the
            // card's views untouched.
            val commodityEntity = item.oneYuanToBuyCommodityEntity
            if (commodityEntity != null) {
                Glide.with(mContext).load(commodityEntity.mainPicUrl).into(helper.getView<ImageView>(R.id.color_img_pic))
                helper.setText(R.id.tv_max_make_a_profit, "补贴" + StringUtils.convertNumFormat(commodityEntity.cashGiftAmount) + "元")
                helper.setText(R.id.tv_title, commodityEntity.prodAppShowTitle)
                if (TextUtils.isEmpty(commodityEntity.doubleTwoLabel)) {
                    // In BaseViewHolder.setGone the boolean means visible, so false hides the
                    // label image and true shows it before the label URL is loaded into it.
                    helper.setGone(R.id.img_mark, false)

                } else {
                    helper.setGone(R.id.img_mark, true)
                    Glide.with(mContext).load(commodityEntity.doubleTwoLabel).into(helper.getView<ImageView>(R.id.img_mark))
                }
                // The current price here has no yen sign, unlike the struck-through price below.
                helper.setText(R.id.tv_money, StringUtils.convertNumFormat(commodityEntity.afterCashGiftPrice))
                val tv_make_money = helper.getView<TextView>(R.id.tv_make_money)
                val paint = tv_make_money.paint
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                tv_make_money.text = "\u00a5" + StringUtils.convertNumFormat(commodityEntity.afterCouponPrice)
            }

        }
    }

    /**
     * Same sizing as in CenterCommodityAdapter. Above 10% the bar is proportional, at or below 0
     * it is empty, and in between it is floored at 10% so a small share stays visible: rob 7 with
     * a 3.9 step gives 39 px. The width is unchanged when progressMaxWidth is not positive, but
     * the label is always set to rob truncated to an integer, followed by %.
     */
    private fun setProgressState(rob: Double, layoutParams: ViewGroup.LayoutParams, MROW: Double, tv_progress: TextView, helper: BaseViewHolder) {

        if (progressMaxWidth > 0) {
            /** 主要是得到10% 所需要的最小 长度 否则进度条为0 没有宽度是不显示了
             * rob如果大于10 那么长度范围为 真实长度
             * 小于10，但是比0大的 为 10% 即最小长度10*MROW
             * 小于等于0 那么为 0
             */
            if (rob > 10) {
                layoutParams.width = ArithUtil.mul(MROW, rob).toInt()

            } else if (rob <= 0) {
                // 0
                layoutParams.width = ArithUtil.mul(MROW, 0.0).toInt()
            } else {

                //10
                layoutParams.width = ArithUtil.mul(MROW, 10.0).toInt()
            }

            tv_progress.layoutParams = layoutParams

        }

        helper.setText(R.id.tv_progress, rob.toInt().toString() + "%")

    }

    interface OnItemClickListener {
        /**
         * Callback taking an item id string and its adapter position, registered through
         * setOnItemClickListener.
         */
        fun onItemCenterClick(id: String, position: Int)
    }
}
