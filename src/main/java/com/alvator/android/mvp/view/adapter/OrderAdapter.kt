/*
 * Binds order rows. It colours the rebate badge and the status text by settlement state, tags
 * group and refund orders, and runs a per-row countdown for groups that are still forming. Timers
 * are kept in a SparseArray keyed by the countdown TextView's hashCode. When a recycled holder is
 * rebound, its previous timer is therefore found and cancelled before a new one may start.
 * clearMemoryCache cancels every tracked timer and drops the map. Until it is called, running
 * timers keep writing into their row views until they finish.
 */
package com.alvator.android.mvp.view.adapter

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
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
import com.alvator.android.mvp.entity.OrderListEntity
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.TimeManager
import com.alvator.android.utils.TimeUtils
import com.alvator.android.widget.super_textview.SuperTextView

/**
 * 订单列表显示适配器
 */
class OrderAdapter(layoutResId: Int) : BaseQuickAdapter<OrderListEntity, BaseViewHolder>(layoutResId) {

    /**
     * Nullable so that clearMemoryCache can drop it. Once it is null, every access below uses ?.,
     * so convert neither cancels nor records timers.
     */
    private var countDownCounters: SparseArray<CountDownTimer?>? = SparseArray()

    private val options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)))


    override fun convert(helper: BaseViewHolder, item: OrderListEntity) {
        // 取消复用视图上之前的倒计时
        val view: TextView = helper.getView(R.id.tv_count_down_time)
        // The key comes from the view, not the position, so this finds the timer started the last
        // time this holder was bound, whichever order it showed then.
        val countDownTimer = countDownCounters?.get(view.hashCode())
        countDownTimer?.cancel()
        val view1: SuperTextView = helper.getView(R.id.tv_earnings)
        if (!TextUtils.isEmpty(item.activityDesc)) {
            helper.setGone(R.id.tv_activityDesc, true).setText(R.id.tv_activityDesc, item.activityDesc)
        } else {
            helper.setGone(R.id.tv_activityDesc, false)
        }
        // Each settlement state sets the badge text and the same colour for its solid, normal and
        // pressed shape, plus the status colour. The group branch further down runs later and can
        // overwrite both.
        if (item.orderSettleStatus == "unsettlemoney") {
            view1.setCenterString("预估返利 ¥${item.income}")
            view1.shapeBuilder.setShapeSolidColor(ContextCompat.getColor(mContext, R.color.colorFF404B))
                .setShapeSelectorNormalColor(ContextCompat.getColor(mContext, R.color.colorFF404B))
                .setShapeSelectorPressedColor(ContextCompat.getColor(mContext, R.color.colorFF404B))
                .into(view1)
            helper.setTextColor(R.id.tv_status_name, ContextCompat.getColor(mContext, R.color.colorF20C34))
        } else if (item.orderSettleStatus == "settlemoney") {
            view1.setCenterString("实际返利 ¥${item.income}")
            view1.shapeBuilder.setShapeSolidColor(ContextCompat.getColor(mContext, R.color.colorF16E12_normal))
                .setShapeSelectorNormalColor(ContextCompat.getColor(mContext, R.color.colorF16E12_normal))
                .setShapeSelectorPressedColor(ContextCompat.getColor(mContext, R.color.colorF16E12_normal))
                .into(view1)
            helper.setTextColor(R.id.tv_status_name, ContextCompat.getColor(mContext, R.color.colorF20C34))
        } else if (item.orderSettleStatus == "invalid") {
            view1.setCenterString("预估返利 ¥${item.income}")
            view1.shapeBuilder.setShapeSolidColor(ContextCompat.getColor(mContext, R.color.colorDCDCDC))
                .setShapeSelectorNormalColor(ContextCompat.getColor(mContext, R.color.colorDCDCDC))
                .setShapeSelectorPressedColor(ContextCompat.getColor(mContext, R.color.colorDCDCDC))
                .into(view1)
            helper.setTextColor(R.id.tv_status_name, ContextCompat.getColor(mContext, R.color.color999999))
        }
        helper.setText(R.id.tv_order_time, "创建时间：${item.tkCreateTime}")
        // The placeholder shows until the image loads, so a recycled row does not flash the
        // previous order's picture.
        Glide.with(mContext).load(item.itemImg) .placeholder(R.drawable.icon_img_empty_1)
            .apply(options).into(helper.getView<ImageView>(R.id.img_left_pic))
        helper.setText(R.id.tv_name, item.itemTitle)
        helper.setText(R.id.tv_commodity_price, " ¥${item.alipayTotalPrice}")
        // Taps on the copy and group-booking views go to the adapter's child-click listener, whose
        // handler is set by whoever owns the adapter.
        helper.addOnClickListener(R.id.tv_order_copy)
        helper.addOnClickListener(R.id.tv_need_group_booking)
        helper.setText(R.id.tv_order_number, "订单编号:${item.tradeId}")
        //开团状态处理
        if (item.isGroup) {
            helper.setTextColor(R.id.tv_status_name, ContextCompat.getColor(mContext, R.color.colorF20C34))
            view1.setCenterString("预估返利 ¥${item.income}")
            helper.setGone(R.id.tv_left_mark, true)
            val view2: SuperTextView = helper.getView(R.id.tv_left_mark)
            view2.shapeBuilder.setShapeSolidColor(ContextCompat.getColor(mContext, R.color.colorFF404B))
                .setShapeSelectorNormalColor(ContextCompat.getColor(mContext, R.color.colorFF404B))
                .setShapeSelectorPressedColor(ContextCompat.getColor(mContext, R.color.colorFF404B))
                .into(view2)
            view2.setCenterString("拼团")
            // Both pending and settled group orders get the red badge, overriding the settled
            // colour chosen earlier.
            if (item.orderSettleStatus == "unsettlemoney" || item.orderSettleStatus == "settlemoney") {
                view1.shapeBuilder.setShapeSolidColor(ContextCompat.getColor(mContext, R.color.colorFF404B))
                    .setShapeSelectorNormalColor(ContextCompat.getColor(mContext, R.color.colorFF404B))
                    .setShapeSelectorPressedColor(ContextCompat.getColor(mContext, R.color.colorFF404B))
                    .into(view1)
                // A groupOverTime of 0 or less is treated as having no deadline, and the group is
                // shown as completed.
                if (item.groupOverTime > 0) {
                    if (item.groupStatus) {
                        helper.setText(R.id.tv_status_name, "拼团成功")
                        helper.setGone(R.id.view_interval5, false)
                        helper.setGone(R.id.tv_count_down_time, false)
                        helper.setGone(R.id.tv_need_group_booking, false)
                    } else {
                        helper.setGone(R.id.view_interval5, true)
                        helper.setGone(R.id.tv_count_down_time, true)
                        helper.setGone(R.id.tv_need_group_booking, true)
                        helper.setText(R.id.tv_status_name, "拼团中")
                        // The remaining milliseconds are measured against the server time from
                        // TimeManager, not the device clock. For example, a deadline 3,600,000 ms
                        // after server time gives a one-hour timer.
                        val countDown = item.groupOverTime - TimeManager.getInstance().serviceTime
                        if (countDown > 0) {
                            // The timer ticks every 1000 ms and shows the first three entries from
                            // getCountDownTime joined by colons. onFinish switches the row to the
                            // same completed state the other branches use, through the holder
                            // captured at bind time.
                            val countDownTimer = object : CountDownTimer(countDown, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    val countDownTime = TimeUtils.getCountDownTime(millisUntilFinished)
                                    if (view != null) {
                                        view.text = "倒计时:${countDownTime[0]}:${countDownTime[1]}:${countDownTime[2]}"
                                    }
                                }

                                override fun onFinish() {
                                    helper.setText(R.id.tv_status_name, "拼团成功")
                                    helper.setGone(R.id.view_interval5, false)
                                    helper.setGone(R.id.tv_count_down_time, false)
                                    helper.setGone(R.id.tv_need_group_booking, false)
                                }
                            }
                            countDownTimer.start()
                            // The timer is stored only after it starts, under the same key that
                            // the cancel at the top of convert reads.
                            countDownCounters?.put(view.hashCode(), countDownTimer)
                        } else {
                            // The deadline has already passed by server time, so the row is shown
                            // as completed without starting a timer.
                            helper.setText(R.id.tv_status_name, "拼团成功")
                            helper.setGone(R.id.view_interval5, false)
                            helper.setGone(R.id.tv_count_down_time, false)
                            helper.setGone(R.id.tv_need_group_booking, false)
                        }
                    }
                } else {
                    helper.setText(R.id.tv_status_name, "拼团成功")
                    helper.setGone(R.id.view_interval5, false)
                    helper.setGone(R.id.tv_count_down_time, false)
                    helper.setGone(R.id.tv_need_group_booking, false)
                }
            } else if (item.orderSettleStatus == "invalid") {
                // An invalid group order hides the countdown and booking views and shows the
                // server's status description in grey.
                helper.setGone(R.id.view_interval5, false)
                helper.setGone(R.id.tv_count_down_time, false)
                helper.setGone(R.id.tv_need_group_booking, false)
                helper.setText(R.id.tv_status_name, item.orderSettleStatusDesc)
                helper.setTextColor(R.id.tv_status_name, ContextCompat.getColor(mContext, R.color.color999999))
            }
        } else {
            // Non-group orders never count down, so all countdown views are hidden and the status
            // text comes straight from orderSettleStatusDesc.
            helper.setGone(R.id.view_interval5, false)
            helper.setGone(R.id.tv_count_down_time, false)
            helper.setGone(R.id.tv_need_group_booking, false)
            helper.setText(R.id.tv_status_name, item.orderSettleStatusDesc)
            // Refund orders get a grey tag. Otherwise the mark is hidden, so a recycled row does
            // not keep a tag from an earlier order.
            if (item.refundTag) {
                val view3:SuperTextView = helper.getView(R.id.tv_left_mark)
                helper.setGone(R.id.tv_left_mark, true)
                view3.shapeBuilder.setShapeSolidColor(ContextCompat.getColor(mContext, R.color.color666666))
                    .setShapeSelectorNormalColor(ContextCompat.getColor(mContext, R.color.color666666))
                    .setShapeSelectorPressedColor(ContextCompat.getColor(mContext, R.color.color666666))
                    .into(view3)
                view3.setCenterString("维权单")
            } else {
                helper.setGone(R.id.tv_left_mark, false)
            }
        }

    }

    /**
     * Walks indices 0 until size, reading each key with keyAt and cancelling its timer, then
     * clears and nulls the map. The text on the views stays as it was last drawn.
     */
    fun clearMemoryCache() {
        countDownCounters?.let {
            for (index in 0 until it.size()) {
                val key = it.keyAt(index)
                it.get(key)?.cancel()
            }
            countDownCounters!!.clear()
        }
        // Nothing in this adapter creates a new map, so from here on timers started by convert are
        // no longer tracked or cancelled.
        countDownCounters = null
    }
}
