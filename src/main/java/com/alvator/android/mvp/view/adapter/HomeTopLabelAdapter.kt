/*
 * Binds each PictureListEntity row of a BaseQuickAdapter: Glide loads its picture URL into
 * img_native1 and its title goes into tv_native1, with the row layout taken from the constructor
 * argument.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.PictureListEntity

class HomeTopLabelAdapter(layoutResId: Int) :
    BaseQuickAdapter<PictureListEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PictureListEntity) {
        Glide.with(mContext).load(item.picture).into(helper.getView<ImageView>(R.id.img_native1))
        helper.setText(R.id.tv_native1, item.title)
    }
}
