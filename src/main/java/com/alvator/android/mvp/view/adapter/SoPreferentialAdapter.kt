/*
 * Binds a list of PictureListEntity items so that each row shows one picture in the
 * img_preferential view. Glide loads the picture with rounded corners.
 */
package com.alvator.android.mvp.view.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.utils.DensityUtils

class SoPreferentialAdapter(layoutResId: Int) :
    BaseQuickAdapter<PictureListEntity, BaseViewHolder>(layoutResId) {

    /**
     * The corner radius is 8dp, converted to pixels once through the application context. Every
     * row then reuses this same options object.
     */
    private val options: RequestOptions =
        RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)));

    override fun convert(helper: BaseViewHolder, item: PictureListEntity) {
        Glide.with(mContext).load(item.picture).apply(options).into(helper.getView(R.id.img_preferential));
    }
}
