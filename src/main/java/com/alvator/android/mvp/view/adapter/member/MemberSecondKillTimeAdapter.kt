/*
 * Lays out seckill time slots so that five fit across the screen width and shows either an
 * unselected or a selected layout according to each item's isChecked. Both layouts get the same
 * start time and description, and the separator is hidden after the last item.
 */
package com.alvator.android.mvp.view.adapter.member

import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.Activity
import com.alvator.android.utils.ScreenUtils

class MemberSecondKillTimeAdapter(layoutResId: Int) : BaseQuickAdapter<Activity, BaseViewHolder>(layoutResId) {
    var width = 0
    override fun convert(helper: BaseViewHolder, item: Activity) {
        // Screen width is read on the first bind and cached, with 0 meaning not yet read; for
        // example, a 1080 px screen gives slots 216 px wide.
        if (width == 0) {
            width = ScreenUtils.getScreenWidth(mContext)
        }
        val llMain = helper.getView<LinearLayout>(R.id.ll_main)
        val layoutParams = llMain.layoutParams
        layoutParams.width = (width / 5)
        llMain.layoutParams = layoutParams
        if (item.isChecked) {
            helper.setGone(R.id.ll_no_select, false).setGone(R.id.ll_pitch_on, true)
        } else {
            helper.setGone(R.id.ll_no_select, true).setGone(R.id.ll_pitch_on, false)
        }
        helper.setText(R.id.tv_time, item.startTime)
                .setText(R.id.tv_state, item.desc)
                .setText(R.id.tv_pitch_on_time, item.startTime)
                .setText(R.id.tv_pitch_on_state, item.desc)
        if (data.size - 1 == helper.layoutPosition)
            helper.setGone(R.id.view_interval, false)
        else
            helper.setGone(R.id.view_interval, true)
    }

}
