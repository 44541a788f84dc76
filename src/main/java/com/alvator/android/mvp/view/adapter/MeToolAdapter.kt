/*
 * Binds each PictureListEntity to one row of the given layout: Glide loads item.picture into the
 * R.id.img view and item.title is shown in tv_label.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.PictureListEntity

class MeToolAdapter(layoutResId: Int):
    BaseQuickAdapter<PictureListEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PictureListEntity) {
        Glide.with(mContext).load(item.picture)
            .into(helper.getView<ImageView>(R.id.img))
        helper.setText(R.id.tv_label,item.title)
    }
}
