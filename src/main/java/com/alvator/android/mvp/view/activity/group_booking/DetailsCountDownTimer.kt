/*
 * Counts down to the start of a group booking on GroupBookingDetailsActivity, showing the
 * remaining time in tvGroupBookingNum. At the start it recolors the ll_at_once_group_booking area
 * and marks rows that have groupBookingPeople as shown. It then refreshes the adapter and reloads
 * the product details through the presenter.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.os.CountDownTimer
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.alvator.android.R
import com.alvator.android.utils.TimeUtils

class DetailsCountDownTimer(private val activity: GroupBookingDetailsActivity,private var t: Long,
                            millisInFuture: Long, countDownInterval: Long
) : CountDownTimer(millisInFuture,countDownInterval) {
    override fun onFinish() {
        val bg = ContextCompat.getColor(activity.mContext,R.color.colorF20C34)
        activity.findViewById<LinearLayout>(R.id.ll_at_once_group_booking).setBackgroundColor(bg)
        // Only entries with non-null groupBookingPeople get isShow set; the others keep their
        // current flag.
        for(entity in activity.lists) {
            if(entity.groupBookingPeople != null) {
                entity.isShow = true
            }
        }
        // The list was changed in place, so the adapter must be notified before the rows reflect
        // isShow.
        activity.mAdapter.notifyDataSetChanged()
        // 根据拼团状态选择获取详情的接口
        if(activity.groupBookingState == 0) {
            // State 0 calls getCategoryDetails and any other state calls
            // querySecondsProductDetail. Both take prodCategoryGoodsId and need entity set.
            activity.mPresenter?.getCategoryDetails(activity.entity!!.prodCategoryGoodsId)
        } else {
            activity.mPresenter?.querySecondsProductDetail(activity.entity!!.prodCategoryGoodsId)
        }

    }

    override fun onTick(millisUntilFinished: Long) {
        val array = TimeUtils.getCountDownTime(millisUntilFinished)
        activity.tvGroupBookingNum.text = "距拼团开始还剩：${array[0]}：${array[1]}：${array[2]}"
    }
}
