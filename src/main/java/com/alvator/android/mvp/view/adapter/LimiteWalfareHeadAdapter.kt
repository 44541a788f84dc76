/*
 * Binds PictureListEntity rows by loading each picture with Glide into iv_goods_img_head, with
 * view_interval shown only on the first row.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.PictureListEntity

class LimiteWalfareHeadAdapter(layoutResId: Int) :
    BaseQuickAdapter<PictureListEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: PictureListEntity) {
        Glide.with(mContext).load(item.picture)
            .into(holder.getView<ImageView>(R.id.iv_goods_img_head))

        // setGone(id, true) makes the view visible and false makes it GONE. Setting both keeps a
        // recycled row from carrying over the first row's divider.
        if (holder.layoutPosition == 0) {
            holder.setGone(R.id.view_interval, true)
        } else {
            holder.setGone(R.id.view_interval, false)
        }
    }
}
