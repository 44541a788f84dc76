/*
 * Shows member benefit pictures in a list whose row layout comes from the constructor; convert
 * only loads each PictureListEntity's picture into R.id.img through Glide.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.PictureListEntity

class MemberBenefitsAdapter(layoutResId: Int): BaseQuickAdapter<PictureListEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PictureListEntity) {
        Glide.with(mContext).load(item.picture).into(helper.getView<ImageView>(R.id.img))
    }
}
