/*
 * Binds each one-yuan group-buy commodity row: picture, title, two formatted prices, booking
 * count, status label and a horizontal progress bar sized by how much stock has been taken.
 * convert works out a percentage from robQuantity and quantity and turns the 130 dp bar width into
 * a step per percent. robStatusValue then picks the status badge and whether the bar is empty,
 * full or proportional through setProgressState. progressMaxWidth and options are shared by every
 * bind, and progressMaxWidth is filled in on the first bind.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.ArithUtil
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils

class CenterCommodityAdapter(layoutResId: Int, list: List<OneYuanToBuyCommodityEntity>) : BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(layoutResId, list) {
    /**
     * Bar width in pixels at 100%; zero until the first convert call converts 130 dp, then reused
     * for later rows.
     */
    private var progressMaxWidth: Int = 0

    /**
     * Glide options giving the main picture 8 dp rounded corners, built once in init.
     */
    private val options: RequestOptions

    protected override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity) {
        if (progressMaxWidth <= 0) {
            progressMaxWidth = DensityUtils.dip2px(mContext, 130f)
        }
        // Share of stock taken, in percent; stays 0 if ArithUtil.div throws
        // IllegalAccessException.
        var rob = 0.0
        try {
            Glide.with(mContext).load(item.mainPicUrl).apply(options).into(helper.getView<ImageView>(R.id.img_left_pic))
            helper.setText(R.id.tv_title, item.prodAppShowTitle)
            helper.setText(R.id.tv_money, "\u00a5" + StringUtils.convertNumFormat(item.afterCashGiftPrice))
            val tv_make_money = helper.getView<TextView>(R.id.tv_make_money)
            val paint = tv_make_money.paint
            // OR-ing the flag keeps the paint's other flags and does no harm when a recycled row
            // is bound again.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            tv_make_money.text = "\u00a5" + StringUtils.convertNumFormat(item.afterCouponPrice)
            helper.setText(R.id.tv_have, "已拼" + item.bookingCount + "件")
            if (!TextUtils.isEmpty(item.robStatusNew)) {
                helper.setText(R.id.tv_panic_buying, item.robStatusNew)
            }
            // Zero quantity counts as fully taken, so the bar and the hasGoneTitle check below
            // treat it as 100%.
            if (item.quantity == 0) {//如果sum为0，就不进行除法运算
                rob = 100.0
            } else {
                try {
                    // Example: 30 taken of 120 gives a ratio of 0.25 and rob 25.0.
                    val radio = ArithUtil.div(item.robQuantity, item.quantity, 2)
                    rob = radio * 100
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    rob = 0.0
                }

            }
            val tv_progress = helper.getView<TextView>(R.id.tv_color_progress)//进度条真实长度
            val layoutParams = tv_progress.layoutParams
            // Rows are recycled, so the bar goes back to zero width before a status branch sets
            // it; a robStatusValue outside the five cases keeps this zero width.
            layoutParams.width = 0
            tv_progress.layoutParams = layoutParams//重新设置 进度条长度
            var MROW = 0.0
            try {
                // Pixels per percent: a 390 px maximum gives 3.9, so 100 steps span the whole bar.
                MROW = ArithUtil.div(progressMaxWidth, 100.0, 2)//最大长度除以100得到从 0到100 每个格子的长度 具体
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                MROW = 0.0
            }

            // Set before the when so progressStatus or setProgressState's percentage can replace
            // it; in hasEnd, and in hasRob at 100 or more, it stays.
            if (rob >= 100.0 && !TextUtils.isEmpty(item.hasGoneTitle)) {
                helper.setText(R.id.tv_progress, item.hasGoneTitle)
            }

            // hasGone and hasEnd fill the bar, notStartRob empties it, beginRob always sizes it by
            // rob, and hasRob fills it only once rob reaches 100.
            when (item.robStatusValue) {
                "hasGone" -> {
                    //"已抢完"
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking9)

                    if (!TextUtils.isEmpty(item.progressStatus)) {
                        helper.setText(R.id.tv_progress, item.progressStatus)
                    }

                    layoutParams.width = ArithUtil.mul(MROW, 100.0).toInt()
                    tv_progress.layoutParams = layoutParams
                }

                "hasRob" -> {
                    //已经被抢
                    helper.setBackgroundRes(R.id.tv_panic_buying, R.drawable.icon_group_booking9)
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

                    if (!TextUtils.isEmpty(item.progressStatus)) {
                        helper.setText(R.id.tv_progress, item.progressStatus)
                    }

                    layoutParams.width = 0
                    tv_progress.layoutParams = layoutParams
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sizes the bar with a 10% floor so a small non-zero share stays visible: rob 4 draws 10
     * steps, rob 0 draws none. The width is left as is when progressMaxWidth is not positive. The
     * label always becomes the truncated percentage, so 45.9 shows as 45%.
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
                layoutParams.width = ArithUtil.mul(MROW, 0.0).toInt()
            } else {
                layoutParams.width = ArithUtil.mul(MROW, 10.0).toInt()
            }

            tv_progress.layoutParams = layoutParams

        }
        helper.setText(R.id.tv_progress, rob.toInt().toString() + "%")
    }

    init {
        options = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)))
    }
}
