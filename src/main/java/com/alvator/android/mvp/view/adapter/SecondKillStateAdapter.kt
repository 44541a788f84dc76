/*
 * Binds flash-sale time slots. Each row holds a selected layout and an unselected one, and
 * isChecked decides which one is shown.
 */
package com.alvator.android.mvp.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.Activity

class SecondKillStateAdapter(layoutResId: Int) :
        BaseQuickAdapter<Activity, BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder, item: Activity) {
        // The start time and description go into the text views of whichever layout is shown, so
        // the hidden layout keeps its old text.
        if(item.isChecked){
            helper.setGone(R.id.ll_no_select, false)
            helper.setGone(R.id.ll_pitch_on, true)
            helper.setText(R.id.tv_pitch_on_time, item.startTime)
            helper.setText(R.id.tv_pitch_on_state, item.desc)
        }else{
            helper.setGone(R.id.ll_no_select, true)
            helper.setGone(R.id.ll_pitch_on, false)
            helper.setText(R.id.tv_time, item.startTime)
            helper.setText(R.id.tv_state, item.desc)
        }
    }
}
