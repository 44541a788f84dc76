/*
 * Image-only adapter: convert loads each PictureListEntity's picture into the row's R.id.img view
 * with Glide, and no other field of the entity is read.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.PictureListEntity

class OneLineThreeAdapter(layoutResId: Int) : BaseQuickAdapter<PictureListEntity, BaseViewHolder>(layoutResId) {
  override fun convert(helper: BaseViewHolder, item: PictureListEntity) {
    Glide.with(mContext).load(item.picture).into(helper.getView<ImageView>(R.id.img))
  }
}
