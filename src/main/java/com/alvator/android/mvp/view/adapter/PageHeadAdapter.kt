/*
 * Binds category tiles, setting each child's name and loading its picture through Glide with an
 * empty-image placeholder until the load completes.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.Children

class PageHeadAdapter(layoutResId: Int) :
        BaseQuickAdapter<Children, BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder, item: Children) {
        helper.setText(R.id.tv_nbr, item.categoryName)
        Glide.with(mContext)
                .load(item.picture)
                .placeholder(R.drawable.icon_img_empty_1)
                .into(helper.getView(R.id.iv_pic) as ImageView)

    }
}
