/*
 * Binds ChildIntegralEntity rows. Each row shows a logo loaded by Glide with a placeholder, a
 * title and a time, and a divider shown only on the first row. It also shows changeScore, colored
 * by scoreType.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.ChildIntegralEntity

class IntegralAdapter(layoutResId: Int) :
    BaseQuickAdapter<ChildIntegralEntity, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ChildIntegralEntity) {
        Glide.with(mContext).load(item.scoreStreamLogoUrl).placeholder(R.drawable.icon_img_empty_1)
            .into(helper.getView<ImageView>(R.id.img_mark))
        helper.setText(R.id.tv_state, item.scoreStreamTitle)
        helper.setText(R.id.tv_time, item.scoreStreamTime)
        // BaseQuickAdapter's setGone makes the view VISIBLE when passed true and GONE when passed
        // false. So view_interval appears only at layout position 0, and both branches are needed
        // because recycled rows keep their last state.
        if (helper.getLayoutPosition() === 0) {
            helper.setGone(R.id.view_interval, true)
        } else {
            helper.setGone(R.id.view_interval, false)
        }

        //根据类型判定收支
        if (item.scoreType == 1) {
            // Both branches write the same text; only the color differs. Type 1 uses colorF20C34,
            // and any other value, including 0, uses color0BB81C.
            helper.setText(R.id.tv_integral_num, item.changeScore.toString() + "")
            helper.setTextColor(
                R.id.tv_integral_num,
                ContextCompat.getColor(mContext, R.color.colorF20C34)
            )
        } else {
            helper.setText(R.id.tv_integral_num, item.changeScore.toString() + "")
            helper.setTextColor(
                R.id.tv_integral_num,
                ContextCompat.getColor(mContext, R.color.color0BB81C)
            )
        }
    }
}
