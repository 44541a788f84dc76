/*
 * Builds one view per bulletin entry for the bulletin widget's adapter base class. The view is
 * filled from the entry's title, main picture, deal price and struck-through original price.
 */
package com.alvator.android.mvp.view.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alvator.android.R
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.StringUtils

class BulletinAdapter(private val mcontext: Context, data: List<OneYuanToBuyCommodityEntity>) : com.alvator.android.widget.bulletin.BulletinAdapter<OneYuanToBuyCommodityEntity>(mcontext, data) {
    override fun getView(position: Int): View {
        // The layout comes from the base class's getRootView and is filled from mData at the same
        // position, so position must lie within mData.
        val view = getRootView(R.layout.layout_anim_snap_up)
        val oneYuanToBuyCommodityEntity = mData[position]
        view.findViewById<TextView>(R.id.tv_snap_up_title_1).text = oneYuanToBuyCommodityEntity.prodAppShowTitle
        Glide.with(mcontext).load(oneYuanToBuyCommodityEntity.mainPicUrl).into(view.findViewById<ImageView>(R.id.img_snap_up_1))
        view.findViewById<TextView>(R.id.tv_current_price_1).text = StringUtils.convertNumFormat(oneYuanToBuyCommodityEntity.dealPrice)
        val tvOriginalPrice1 = view.findViewById<TextView>(R.id.tv_original_price_1)
        val paint = tvOriginalPrice1.paint
        // OR adds strike-through and keeps the paint's other flags. Repeating it changes nothing.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // Only the original price gets the ¥ prefix. Both prices pass through
        // StringUtils.convertNumFormat.
        tvOriginalPrice1.text = "¥" + StringUtils.convertNumFormat(oneYuanToBuyCommodityEntity.wirelessSalePrice)
        return view
    }
}
