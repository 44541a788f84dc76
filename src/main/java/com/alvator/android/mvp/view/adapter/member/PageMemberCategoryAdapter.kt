/*
 * Binds category items: a checked item gets a light pink oval behind its picture and red title
 * text, and the others get a gray oval and dark text. Glide loads the picture over that
 * background.
 */
package com.alvator.android.mvp.view.adapter.member

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.Category

class PageMemberCategoryAdapter(layoutResId: Int) : BaseQuickAdapter<Category, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Category) {
        // Both branches set both the background and the text color, so a recycled row never keeps
        // a previous item's highlight.
        if (item.isChecked) {
            helper.setBackgroundRes(R.id.img_main, R.drawable.shape_oval_light_pink)
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.colorF20C34))
        } else {
            helper.setBackgroundRes(R.id.img_main, R.drawable.shape_oval_gray)
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color333333))
        }
        helper.setText(R.id.tv_title, item.categoryName)
        Glide.with(mContext).load(item.picture).into(helper.getView<ImageView>(R.id.img_main))
    }
}
