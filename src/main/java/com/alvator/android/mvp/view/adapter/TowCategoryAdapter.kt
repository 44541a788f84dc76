/*
 * Binds OneYuanToBuyCommodityEntity rows. Each row shows a rounded main picture, an optional label
 * image, the coupon amount, the sales volume, a seller tag, a savings text and an optional
 * cashback text. The first few adapter positions are drawn as "featured" items. They have a grey
 * struck-through original price and a "元抢" price. All other rows show the deal price in red with
 * no strike-through. Each branch sets the same views both ways, so a recycled holder does not keep
 * the other layout's state.
 */
package com.alvator.android.mvp.view.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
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

class TowCategoryAdapter(layoutResId: Int) :
    BaseQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder>(layoutResId) {

    /**
     * The 8dp rounded-corner transform is built once and applied to every main picture.
     */
    private val options: RequestOptions =
        RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dip2px(MyApplication.instance(), 8f)));

    override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity) {
        Glide.with(mContext).load(item.mainPicUrl)
            .apply(options)
            .into(helper.getView(R.id.img_left_pic));
        val click_money = helper.getView<TextView>(R.id.tv_click_money)
        // The strike-through flag is OR-ed in on every bind and is never cleared, so
        // tv_click_money is always drawn struck through.
        click_money.getPaint().setFlags(click_money.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG);
        click_money.text = " ¥" + item.wirelessSalePrice
        // When there is no label URL, Glide clears the view, so a recycled row does not keep
        // showing the previous item's label.
        if (!TextUtils.isEmpty(item.label)) {
            Glide.with(mContext).load(item.label).into(helper.getView(R.id.img_label))
        } else {
            Glide.with(mContext).clear(helper.getView<View>(R.id.img_label))
        }
        helper.setText(R.id.tv_left_back_money, item.couponAmount.toString() + "元")
        helper.setText(R.id.tv_people, "已售" + item.volume)
        // Only the exact seller type "淘宝" gets the orange tag background. Anything else gets red.
        if (item.sellerType == "淘宝") {
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
        } else {
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
        }
        // The savings figure is the coupon plus the cashback. For example, 5 + 2 gives "省"
        // followed by the convertNumFormat output for 7, then "元".
        helper.setText(
            R.id.tv_child_mark,
            "省" + StringUtils.convertNumFormat(item.couponAmount + item.returnPrice) + "元"
        );
        // adapterPosition counts the header row, so with a header the limit moves to 4. Data items
        // at positions 1 to 3 are then featured. Without a header, positions 0 to 2 are featured.
        val number = if (headerLayout == null) 3 else 4;
        //精选好物分类
        if (helper.adapterPosition < number) {
            helper.setGone(R.id.tv_panic_buying, true);
            helper.setGone(R.id.tv_child_mark, true);
            click_money.setVisibility(View.GONE);
            helper.setText(
                R.id.tv_panic_buying,
                StringUtils.convertNumFormat(item.dealPrice) + "元抢"
            );
            helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.color999999))
            var tv_money = helper.getView<TextView>(R.id.tv_money)
            // In featured rows, the original price in tv_money is struck through. The non-featured
            // branch removes this flag again.
            tv_money.getPaint().setFlags(tv_money.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_gradient_20)
            helper.setText(R.id.tv_mark, "精选好物")
            // tv_click_money is hidden here and its text is emptied as well.
            click_money.text = ""
            helper.setText(
                R.id.tv_money,
                " ¥" + StringUtils.convertNumFormat(item.wirelessSalePrice)
            );
            // The featured title has a longer blank prefix than the normal title.
            helper.setText(R.id.tv_title,  "　　　  " + item.prodAppShowTitle)
        } else {
            helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.colorF20C34))
            var tv_money = helper.getView<TextView>(R.id.tv_money)
            // This masks off only the strike-through bit and keeps the other paint flags.
            tv_money.paintFlags = tv_money.paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG.inv())
            helper.setGone(R.id.tv_panic_buying, false);
            helper.setGone(R.id.tv_child_mark, false);
            click_money.setVisibility(View.VISIBLE)
            click_money.text = " ¥" + item.wirelessSalePrice
            helper.setText(R.id.tv_mark, item.sellerType)
            helper.setText(R.id.tv_title, "　　  " + item.prodAppShowTitle)
            helper.setText(
                R.id.tv_money,
                " ¥" + StringUtils.convertNumFormat(item.dealPrice)
            );
        }
        // The cashback line appears only for a positive returnPrice. Zero or negative values hide
        // it.
        if (item.returnPrice > 0) {
            helper.setGone(R.id.tv_return_money, true);
            helper.setText(
                R.id.tv_return_money,
                "下单返" + StringUtils.convertNumFormat(item.returnPrice) + "元"
            );
        } else {
            helper.setGone(R.id.tv_return_money, false);
        }
    }

}
