/*
 * Binds each DailyTask to a row. The row shows an icon, the title, the description, the score text
 * and a status button. For tasks that need more than one completion, it also shows an
 * "achieved/total" counter and a progress bar whose pixel width is scaled from the achieved ratio.
 */
package com.alvator.android.mvp.view.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.DailyTask
import com.alvator.android.utils.ArithUtil
import com.alvator.android.utils.DensityUtils
import com.alvator.android.widget.super_textview.SuperTextView

class TaskAdapter(layoutResId: Int) :
    BaseQuickAdapter<DailyTask, BaseViewHolder>(layoutResId) {
    /**
     * This value is cached after the first bind and reused for every later row.
     */
    private var progressMaxWidth: Int = 0;//进度条最大宽度
    override fun convert(helper: BaseViewHolder, item: DailyTask) {
        // Still 0 means convert has not run yet, so 125dp is converted to pixels here, where
        // mContext is available.
        if(progressMaxWidth<=0){
            progressMaxWidth= DensityUtils.dip2px(mContext,125f);
        }
        val tvProgress = helper.getView<SuperTextView>(R.id.tv_progress);
        Glide.with(mContext).load(item.taskPicUrl)
            .placeholder(R.drawable.icon_img_empty_1)
            .into(helper.getView(R.id.img_logo));
        helper.setText(R.id.tv_title, item.taskCnName);
        helper.setText(R.id.tv_details, item.taskDesc);
        helper.setText(R.id.tv_sign_text, item.taskGainScoreText);
        // A status of 0 shows the item's own button text. A status of 1 shows a fixed label with
        // the finished background. Any other status leaves tv_state as it is.
        if (item.userTaskStatus == 0) {
            //未完成
            helper.setText(R.id.tv_state, item.buttonText);
            helper.setBackgroundRes(R.id.tv_state, R.drawable.icon_to_sign_bg_button)
        } else if (item.userTaskStatus == 1) {
            //已完成
            helper.setText(R.id.tv_state, "已完成");
            helper.setBackgroundRes(R.id.tv_state, R.drawable.icon_to_sign_bg_button_finish)
        }
        // A total of zero or less gives 0.0 rather than dividing by zero. For example, 3 achieved
        // out of 4 gives a ratio of 0.75 and an mProgress of 75.0.
        var mProgress= if(item.taskTotalNum<=0){
            0.0;
        }else{
            ArithUtil.div(item.taskAchieveNum.toDouble(),item.taskTotalNum.toDouble(),2)*100.00;
        }

        // One-shot tasks (total of 0 or 1) hide the bar background, the counter text and the bar
        // itself.
        if(item.taskTotalNum<=1){ //不是需要显示进度的
            helper.setGone(R.id.tv_progress_bg, false)
                .setGone(R.id.tv_progress_state, false);
            tvProgress.setVisibility(View.GONE);
        }else{
            if (mProgress > 0) {
                helper.setGone(R.id.tv_progress_bg, true)
                    .setGone(R.id.tv_progress_state, true)
                    .setText(R.id.tv_progress_state, "${item.taskAchieveNum}/${item.taskTotalNum}次");
                tvProgress.setVisibility(View.VISIBLE);
                if(progressMaxWidth>0){
                    // The pixel width per percent is the full width divided by 100. For example,
                    // with a full width of 250px that is 2.5, and at 75% the bar is 187px wide.
                    val progressChartH = ArithUtil.div(progressMaxWidth.toDouble(), 100.00, 2);
                    val layoutParams = tvProgress.getLayoutParams();
                    layoutParams.width = ArithUtil.mul(progressChartH, mProgress).toInt();
                    tvProgress.setLayoutParams(layoutParams);
                }
            } else {
                // When the total is above 1 but nothing is achieved yet, the counter such as
                // "0/5次" and its background still show, and only the filled bar is hidden.
                helper.setGone(R.id.tv_progress_bg, true)
                    .setGone(R.id.tv_progress_state, true)
                    .setText(R.id.tv_progress_state, "${item.taskAchieveNum}/${item.taskTotalNum}次");
                tvProgress.setVisibility(View.GONE);
            }
        }

    }
}
