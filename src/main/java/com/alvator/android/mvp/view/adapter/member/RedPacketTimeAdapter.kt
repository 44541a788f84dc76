/*
 * Binds daily red packet time slots, each a quarter of the screen width, with a checked and an
 * unchecked layout that receive the same time and state text. Only isChecked decides which of the
 * two layouts is visible.
 */
package com.alvator.android.mvp.view.adapter.member

import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.DailyRedPacketResult
import com.alvator.android.utils.ScreenUtils

class RedPacketTimeAdapter(layoutResId: Int) : BaseQuickAdapter<DailyRedPacketResult, BaseViewHolder>(layoutResId) {
    private var screenWidth: Int = 0
    override fun convert(helper: BaseViewHolder, item: DailyRedPacketResult) {
        // Width is cached after the first bind; for example, a 1080 px screen gives 270 px slots.
        if (screenWidth == 0) {
            screenWidth = ScreenUtils.getScreenWidth(mContext)
        }
        val flMain = helper.getView<FrameLayout>(R.id.fl_main)
        val layoutParams = flMain.layoutParams
        layoutParams.width = (screenWidth / 4)
        flMain.layoutParams = layoutParams
        // The state text depends only on todayIsEnter: 可领取 when it is true, 待开放 otherwise, and it
        // is written into both layouts.
        if (item.todayIsEnter) {
            helper.setText(R.id.tv_state,"可领取")
                    .setText(R.id.tv_un_state,"可领取")
        } else {
            helper.setText(R.id.tv_state,"待开放")
                    .setText(R.id.tv_un_state,"待开放")
        }
        if (item.isChecked) {
            helper.setGone(R.id.ll_checked, true).setGone(R.id.ll_un_checked, false)
        } else {
            helper.setGone(R.id.ll_checked, false).setGone(R.id.ll_un_checked, true)
        }
        helper.setText(R.id.tv_time,item.currentTime)
                .setText(R.id.tv_un_time,item.currentTime)
    }
}
