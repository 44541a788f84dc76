/*
 * Binds product list rows that come in four layouts, choosing the layout from each entity's
 * itemType and filling that layout's views in convert. Each item type is registered with its
 * layout once in init, and convert switches on the same numbers, so a new type needs both a
 * registration and a branch. The type string is fixed at construction and applies to every row:
 * when it is "2", each product row swaps its image background for a drawable. The three product
 * layouts share title, price, seller and badge handling; the picture row only loads a banner
 * image.
 */
package com.alvator.android.mvp.view.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvator.android.R
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.utils.StringUtils

/**
 * Built through this primary constructor alone, type stays empty, so the "2" background change
 * never happens.
 */
class CommodityAdapter(data: List<OneYuanToBuyCommodityEntity>) : BaseMultiItemQuickAdapter<OneYuanToBuyCommodityEntity, BaseViewHolder?>(data) {

    /**
     * Only compared against "2"; any other value, including this empty default, keeps the layout's
     * own background.
     */
    private var type = ""

    constructor(data: List<OneYuanToBuyCommodityEntity>, type: String) : this(data) {
        this.type = type
    }

    /**
     * Maps itemType 0, 1, 3 and 4 to layouts; convert has branches for exactly these four values,
     * and an item with any other itemType gets no binding there.
     */
    init {
        addItemType(0, R.layout.item_general_goods)
        addItemType(3, R.layout.item_zero_buy_commodity)
        addItemType(4, R.layout.item_activity_pic)
        addItemType(1, R.layout.item_high_return_commodity)
    }

    override fun convert(helper: BaseViewHolder, item: OneYuanToBuyCommodityEntity?) {
        // The non-null assertion throws if a null item is passed in.
        when (item!!.itemType) {
            // general goods
            0 -> {
                // The view gets a drawable as background and its image is cleared with resource 0,
                // so only the background drawable shows.
                if (("2" == type)) {
                    helper.setBackgroundRes(R.id.img_bg, R.drawable.shape_commodity_item_bg)
                            .setImageResource(R.id.img_bg, 0)
                }
                (helper.getView<TextView>(R.id.tv_after_coupon_price).paint
                        .flags) = helper.getView<TextView>(R.id.tv_after_coupon_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                // The strike-through flag just above is OR-ed into the existing paint flags, so
                // setting it again on a recycled view changes nothing; the struck price shows the
                // yuan sign and the formatted wirelessSalePrice.
                helper.getView<TextView>(R.id.tv_after_coupon_price).text =
                        "¥" + StringUtils.convertNumFormat(item.wirelessSalePrice)
                // tv_mark and tv_source both show sellerType, and the sold count passes through
                // StringUtils.digitalProcessing before the prefix is added.
                helper.setText(R.id.tv_title, "　　 " + item.prodAppShowTitle)
                        .setText(R.id.tv_money, StringUtils.convertNumFormat(item.dealPrice))
                        .setText(R.id.tv_sold, "已抢" + StringUtils.digitalProcessing(item.volume))
                        .setText(R.id.tv_mark, item.sellerType)
                        .setText(R.id.tv_source, item.sellerType)
                // TextUtils.isEmpty treats null and "" alike, so either hides the member price;
                // setVisible(false) makes the view invisible but keeps its space, unlike the
                // coupon view below, which is set gone.
                if (!TextUtils.isEmpty(item.clubCardDealPrice)) {
                    helper.setText(R.id.tv_max_make_a_profit, "会员价" + item.clubCardDealPrice + "元")
                            .setVisible(R.id.tv_max_make_a_profit, true)
                } else {
                    helper.setVisible(R.id.tv_max_make_a_profit, false)
                }
                // Only a strictly positive couponAmount shows the coupon: 5.0 shows the formatted
                // amount plus the unit, while 0.0 removes the view from the layout.
                if (item.couponAmount > 0.0) {
                    helper.setText(R.id.tv_coupon_money, StringUtils.convertNumFormat(item.couponAmount) + "元")
                            .setGone(R.id.tv_coupon_money, true)
                } else {
                    helper.setGone(R.id.tv_coupon_money, false)
                }
                Glide.with(mContext).load(item.mainPicUrl).into(helper.getView<ImageView>(R.id.iv_commodity_img))
                // The label image is loaded only in this branch; the high-return branch has no
                // img_label call.
                Glide.with(mContext).load(item.label).into(helper.getView<ImageView>(R.id.img_label))

                // An exact string match on sellerType picks the orange badge; any other value,
                // null included, falls through to the red one.
                if ("淘宝" == item.sellerType) {
                    helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
                } else {
                    helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
                }
            }
            // high return
            1 -> {
                if (("2" == type)) {
                    helper.setBackgroundRes(R.id.img_bg, R.drawable.shape_commodity_item_bg)
                            .setImageResource(R.id.img_bg, 0)
                }
                (helper.getView<TextView>(R.id.tv_after_coupon_price).paint
                        .flags) = helper.getView<TextView>(R.id.tv_after_coupon_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                // Same binding as the general-goods branch, except that no label image is loaded.
                helper.getView<TextView>(R.id.tv_after_coupon_price).text =
                        "¥" + StringUtils.convertNumFormat(item.wirelessSalePrice)
                helper.setText(R.id.tv_title, "　　 " + item.prodAppShowTitle)
                        .setText(R.id.tv_money, StringUtils.convertNumFormat(item.dealPrice))
                        .setText(R.id.tv_sold, "已抢" + StringUtils.digitalProcessing(item.volume))
                        .setText(R.id.tv_mark, item.sellerType)
                        .setText(R.id.tv_source, item.sellerType)
                if (!TextUtils.isEmpty(item.clubCardDealPrice)) {
                    helper.setText(R.id.tv_max_make_a_profit, "会员价" + item.clubCardDealPrice + "元")
                            .setVisible(R.id.tv_max_make_a_profit, true)
                } else {
                    helper.setVisible(R.id.tv_max_make_a_profit, false)
                }
                if (item.couponAmount > 0.0) {
                    helper.setText(R.id.tv_coupon_money, StringUtils.convertNumFormat(item.couponAmount) + "元")
                            .setGone(R.id.tv_coupon_money, true)
                } else {
                    helper.setGone(R.id.tv_coupon_money, false)
                }
                Glide.with(mContext).load(item.mainPicUrl).into(helper.getView<ImageView>(R.id.iv_commodity_img))
                if ("淘宝" == item.sellerType) {
                    helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
                } else {
                    helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
                }
            }
            // zero buy
            3 -> {
                if (("2" == type)) {
                    helper.setBackgroundRes(R.id.img_bg, R.drawable.shape_commodity_item_bg)
                            .setImageResource(R.id.img_bg, 0)
                }
                (helper.getView<TextView>(R.id.tv_after_coupon_price).paint
                        .flags) = helper.getView<TextView>(R.id.tv_after_coupon_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                // Unlike the other product branches, wirelessSalePrice is joined as it stands,
                // without convertNumFormat.
                helper.getView<TextView>(R.id.tv_after_coupon_price).text =
                        "¥" + item.wirelessSalePrice
                // This layout has no sold count, member price or coupon; instead, one line puts
                // the formatted afterCouponPrice and returnPrice between two fixed labels.
                helper.setText(R.id.tv_title, "　　 " + item.prodAppShowTitle)
                        .setText(R.id.tv_money, StringUtils.convertNumFormat(item.dealPrice))
                        .setText(R.id.tv_coupon_after_the_price, "付" + StringUtils.convertNumFormat(item.afterCouponPrice) + "返" + StringUtils.convertNumFormat(item.returnPrice))
                        .setText(R.id.tv_mark, item.sellerType)
                Glide.with(mContext).load(item.mainPicUrl).into(helper.getView<ImageView>(R.id.iv_commodity_img))

                if ("淘宝" == item.sellerType) {
                    helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_orange_22)
                } else {
                    helper.setBackgroundRes(R.id.tv_mark, R.drawable.shape_red_22)
                }
            }
            // activity picture
            4 -> {
                val pictureListEntity = item.bannerContent

                // With a null bannerContent nothing is bound for this row.
                if (pictureListEntity != null) {
                    Glide.with(mContext).load(pictureListEntity.picture).into(helper.getView<ImageView>(R.id.iv_img_activity_pic))
                }
            }
        }
    }
}
