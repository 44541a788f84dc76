/*
 * Binds PictureListEntity rows with a Glide-loaded picture and a divider visible only at layout
 * position 1, and caps the row count at four.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.PictureListEntity

class LimiteWalfareFootAdapter(layoutResId: Int) :
    BaseQuickAdapter<PictureListEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PictureListEntity) {
        Glide.with(mContext).load(item.picture)
            .into(helper.getView<ImageView>(R.id.iv_goods_small_img_foot))

        // setGone(id, true) shows the view and false hides it, and both are set so recycled rows
        // reset.
        if (helper.layoutPosition == 1) {
            helper.setGone(R.id.view_interval, true)
        } else {
            helper.setGone(R.id.view_interval, false)
        }
    }

    /**
     * Returns data.size capped at 4, e.g. 6 items give 4 rows and 3 give 3, so items past index 3
     * are never bound.
     */
    override fun getItemCount(): Int {
        return if (data.size <= 4) data.size else 4
    }
}
