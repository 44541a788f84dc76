/*
 * Binds each OneYuanToBuyCommodityEntity into a list row: Glide loads the main picture with
 * rounded corners, and the title and the after-coupon price are filled in as text.
 */
package com.alvator.android.mvp.view.adapter.member

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.MyApplication
import com.alvator.android.R
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.DensityUtils
import com.alvator.android.utils.StringUtils

class AddOnTtemAdapter(layoutResId: Int) : BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(layoutResId) {
    /**
     * Built once per adapter so every row shares the same transform; the 8 dp radius is turned
     * into pixels with the application context, not the row's context.
     */
    private val options = RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(),8f)))
    override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity) {
        Glide.with(mContext).load(item.mainPicUrl).apply(options).into(helper.getView<ImageView>(R.id.img_main))
        helper.setText(R.id.tv_original_price,"券后价：¥"+ StringUtils.convertNumFormat(item.afterCouponPrice))
                .setText(R.id.tv_title,item.prodAppShowTitle)
    }

}
