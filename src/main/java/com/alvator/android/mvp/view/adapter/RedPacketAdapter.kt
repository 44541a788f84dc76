/*
 * Binds picture cards, loading the picture through Glide and filling the title and subtitle.
 */
package com.alvator.android.mvp.view.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.PictureListEntity

class RedPacketAdapter(layoutResId: Int) :
        BaseQuickAdapter<PictureListEntity, BaseViewHolder>(layoutResId){
    /**
     * In this library, setGone with true makes the view visible, so the interval view ends up
     * visible at position 0 and at every later position.
     */
    override fun convert(helper: BaseViewHolder, item: PictureListEntity) {
        Glide.with(mContext)
                .load(item.picture)
                .into(helper.getView(R.id.img) as ImageView)
        helper.setText(R.id.tv_nbr, item.title)
        helper.setText(R.id.tv_subTitle, item.subtitle)
        if(helper.layoutPosition == 0){
            helper.setGone(R.id.view_interval, true)
        }else{
            helper.setGone(R.id.view_interval, true)
        }
    }
}
