/*
 * Binds a mixed list of group-booking entries into a list through BaseMultiItemQuickAdapter,
 * picking one of three registered layouts by each entry's type value. Type 11 rows show a
 * commodity with a rounded image, struck-through original price, booking count and a progress bar
 * whose width and label depend on the sold-to-total ratio and a status string. Type 12 rows fill
 * two title texts, and every other type shows a compact commodity card. The bar's maximum width is
 * computed once, cached in progressMaxWidth, and passed with each row's layout params to
 * setProgressState.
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
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.ArithUtil
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils

class PageGroupBookingAdapter(data: MutableList<GroupBookingEntity>) : BaseMultiItemQuickAdapter<GroupBookingEntity, BaseViewHolder>(data) {

    //圆角图片加载选项
    private val options: RequestOptions


    /**
     * Each type value maps to its own layout, and convert branches on the same values 11 and 12,
     * so the two must change together.
     */
    init {
        addItemType(11, R.layout.item_center_group_booking)
        addItemType(12, R.layout.item_layout_group_booking_bottom_title)
        addItemType(13, R.layout.item_child_layout_group_booking)
        // The 8dp corner radius is converted to pixels with the application context, and the
        // resulting options are shared by every type 11 row.
        options = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)))
    }


    private var mCenterCommodityAdapter: CenterCommodityAdapter? = null
    /**
     * Zero means not yet computed; the first type 11 bind sets it to 130dp in pixels and later
     * binds reuse it.
     */
    private var progressMaxWidth = 0

    /**
     * 条目点击事件OnItemClickListener监听
     */


    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {

        fun onItemCenterClick(id: String, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    override fun convert(helper: BaseViewHolder, item: GroupBookingEntity) {
        if (item.type == 11) {
            //设置进度条
            if (progressMaxWidth <= 0) {
                progressMaxWidth = DensityUtils.dip2px(mContext, 130f)
            }
            try {
                // A row whose nested commodity is null is left unbound.
                val entity = item!!.oneYuanToBuyCommodityEntity
                entity ?: return

                //左边产品图片
                Glide.with(mContext!!).load(entity.mainPicUrl)
                    .apply(options).into(helper.getView<ImageView>(R.id.img_left_pic))
                //产品描述
                helper.setText(R.id.tv_desc, entity.prodAppShowTitle)
                //团购价
                helper.setText(R.id.tv_money, "¥" + StringUtils.convertNumFormat(entity.afterCashGiftPrice))
                //原价
                val textView = helper.getView<TextView>(R.id.tv_original_price)
                // OR-ing adds strike-through while keeping the paint's other flags, so binding the
                // same recycled view again changes nothing further.
                textView.paint.flags = textView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                textView.text = "¥" + StringUtils.convertNumFormat(entity.afterCouponPrice)

                //已拼件数
                helper.setText(R.id.tv_piece_number, "已拼" + entity.bookingCount + "件")


                if (!TextUtils.isEmpty(entity.robStatusNew)) {
                    helper.setText(R.id.tv_panic_buying, entity.robStatusNew)
                }


                //设置进度条颜色，总数量为0时视为已满
                var rob = if (entity.quantity == 0) {
                    100.0
                } else {
                    try {
                        100 * ArithUtil.div(
                            entity.robQuantity.toDouble(),
                            entity.quantity.toDouble(), 2
                        )
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                        // If the division throws, the row is drawn as 0 percent.
                        0.0
                    }
                }
                val view = helper.getView<TextView>(R.id.tv_color_progress)
                var layoutParams = view.layoutParams

                // The bar is collapsed first so a recycled row never keeps a previous item's
                // width; each status branch below sets its own width, and an unknown status leaves
                // it at zero.
                layoutParams.width = 0

                view.layoutParams = layoutParams
                // divWidth is pixels per percent: at a density where 130dp is 390px it is 3.9, so
                // multiplying by 100 gives the full bar.
                val divWidth = try {
                    ArithUtil.div(progressMaxWidth.toDouble(), 100.0, 2)
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    0.0
                }

                //比如5/10 =50 ...
                if (rob >= 100 && !TextUtils.isEmpty(entity.hasGoneTitle)) {//当前数量与总数量一致,并且额外状态字段不为空的时候
                    helper.setText(R.id.tv_progress, entity.hasGoneTitle)
                }

                // hasGone and hasEnd always draw a full bar, hasRob is full only at 100 percent,
                // beginRob is proportional and notStartRob is empty. The first three use one badge
                // background and the last two another.
                if ("hasGone" == entity.robStatusValue) {
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking9);

                    if (!TextUtils.isEmpty(entity.progressStatus)) {
                        helper.setText(R.id.tv_progress, entity.progressStatus)
                    }
                    layoutParams.width = ArithUtil.mul(divWidth, 100.0).toInt()
                    view.layoutParams = layoutParams

                } else if ("hasRob" == entity.robStatusValue) {

                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking9);
                    if (rob >= 100) {
                        layoutParams.width = ArithUtil.mul(divWidth, 100.0).toInt()
                        view.layoutParams = layoutParams
                    } else {

                        setProgressState(rob, layoutParams, divWidth, view, helper)
                    }

                } else if ("hasEnd" == entity.robStatusValue) {

                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking9);

                    layoutParams.width = ArithUtil.mul(divWidth, 100.0).toInt()
                    view.layoutParams = layoutParams

                } else if ("beginRob" == entity.robStatusValue) {
                    setProgressState(rob, layoutParams, divWidth, view, helper)

                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking10);

                } else if ("notStartRob" == entity.robStatusValue) {
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking10);

                    if (!TextUtils.isEmpty(entity.progressStatus)) {
                        helper.setText(R.id.tv_progress, entity.progressStatus)
                    }
                    layoutParams.width = 0
                    view.layoutParams = layoutParams
                }
            } catch (e: Exception) {
                // Any failure while binding is printed, leaving the row as far as it got.
                e.printStackTrace()
            }
        } else if (item.type == 12) {
            //一元购子布局底部
            if (!TextUtils.isEmpty(item!!.superValueContentTitle)) {
                helper.setText(R.id.tv_title_two, item!!.superValueContentTitle)
            }
            if (!TextUtils.isEmpty(item!!.superValueContent)) {
                helper.setText(R.id.tv_small_title_two, item!!.superValueContent)
            }

        } else {
            // Other types render only when the nested commodity exists.
            val entity = item!!.oneYuanToBuyCommodityEntity

            if (entity != null) {
                Glide.with(mContext!!).load(entity.mainPicUrl).into(helper.getView<ImageView>(R.id.img_leadership_pic))
                //拼团团团长补贴
                helper.setText(R.id.tv_max_make_a_profit, "补贴" + StringUtils.convertNumFormat(entity.cashGiftAmount) + "元")
                //产品描述
                helper.setText(R.id.tv_desc, entity.prodAppShowTitle)

                //产品标签角标
                if (TextUtils.isEmpty(entity.doubleTwoLabel)) {
                    helper.setGone(R.id.img_mark, false)
                } else {
                    helper.setGone(R.id.img_mark, true)
                    Glide.with(mContext!!).load(entity.doubleTwoLabel).into(helper.getView<ImageView>(R.id.img_mark))
                }

                //团购价
                helper.setText(R.id.tv_money, StringUtils.convertNumFormat(entity.afterCashGiftPrice))


                //原价
                val textView = helper.getView<TextView>(R.id.tv_original_price)
                textView.paint.flags = textView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                textView.text = "¥" + StringUtils.convertNumFormat(entity.afterCouponPrice)

            }
        }
    }


    /**
     * Maps a percentage to a bar width. Values above 10 scale directly, for example 50 at 3.9 px
     * per percent gives 195px. Values from 0 to 10, zero excluded, are raised to 10 percent so a
     * small sale stays visible. Zero or less gives no width. The width is skipped while
     * progressMaxWidth is unset, but the label is always written.
     */
    private fun setProgressState(
        rob: Double,
        layoutParams: ViewGroup.LayoutParams,
        divWidth: Double,
        tvColor: TextView,
        helper: BaseViewHolder
    ) {
        if (progressMaxWidth > 0) {
            if (rob > 10) {
                layoutParams.width = ArithUtil.mul(divWidth, rob).toInt()
            } else if (rob <= 0) {
                layoutParams.width = ArithUtil.mul(divWidth, 0.0).toInt()
            } else {
                //保证一点永远可见
                layoutParams.width = ArithUtil.mul(divWidth, 10.0).toInt()
            }
            tvColor.layoutParams = layoutParams
        }

        // toInt truncates, so 33.7 shows as 33%.
        helper.setText(R.id.tv_progress, rob.toInt().toString() + "%")
    }


}
