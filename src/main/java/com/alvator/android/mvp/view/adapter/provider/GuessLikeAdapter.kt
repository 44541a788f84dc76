/*
 * Fills each recommended-product row with its picture, title and three price texts taken from
 * OneYuanToBuyCommodityEntity.
 */
package com.alvator.android.mvp.view.adapter.provider

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.StringUtils

class GuessLikeAdapter(layoutResId: Int) : BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity) {
        // Skips binding entirely when no context is attached, since Glide.with needs one.
        if (mContext == null) return
        //图片
        Glide.with(mContext)
                .load(item.mainPicUrl)
                .placeholder(R.drawable.icon_detils_empty)
                .error(R.drawable.icon_detils_empty)
                .into(helper.getView<ImageView>(R.id.img_PicUrl))
        //标题
        helper.setText(R.id.tv_title, item.prodAppShowTitle)
        //返现后
        helper.setText(R.id.tv_money, StringUtils.convertNumFormat(item.dealPrice))
        //助力钱
        helper.setText(R.id.tv_help_money, StringUtils.convertNumFormat(item.couponAmount) + "元")
        //返利
        helper.setText(R.id.tv_max_make_a_profit, "会员价" + item.v4ReturnPrice + "元")
    }

}
