/*
 * Binds flash-sale product cards: a rounded image through Glide, the title, the deal price with
 * "元抢" appended, and a text label shown only when the item has one.
 */
package com.alvator.android.mvp.view.adapter

import android.text.TextUtils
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

class SecondKillCommodityAdapter(layoutResId: Int) :
    BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(layoutResId) {

    /**
     * Rounded-corner transform of 8dp, converted to pixels once for the whole adapter.
     */
    private val options: RequestOptions = RequestOptions.bitmapTransform(
            RoundedCorners(
                    DensityUtils.dip2px(MyApplication.instance(), 8f)
            )
    )

    override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity) {
        Glide.with(mContext)
            .load(item.mainPicUrl)
            .apply(options)
                .into(helper.getView(R.id.img_seckill) as ImageView)
        helper.setText(R.id.tv_shopping_name, item.prodAppShowTitle)
        helper.setText(R.id.tv_panic_buying, StringUtils.convertNumFormat(item.dealPrice) + "元抢")
        // An empty or null label removes the label view entirely; otherwise the label is set as
        // text and made visible.
        if (TextUtils.isEmpty(item.label)) {
            helper.setGone(R.id.tv_second_kill_label, false)
        } else {
            helper.setText(R.id.tv_second_kill_label, item.label)
                    .setGone(R.id.tv_second_kill_label, true)
        }
    }
}
