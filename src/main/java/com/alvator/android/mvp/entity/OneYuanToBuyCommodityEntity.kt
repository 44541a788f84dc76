/*
 * Mutable product record that extends CommonConfig and implements MultiItemEntity, so a multi-type
 * list adapter can ask each item which view type to use. Text fields default to empty strings and
 * numeric fields to zero, so a partly filled object can still be read. getItemType derives the
 * view type from positionType and also writes it into itemStateType.
 */
package com.alvator.android.mvp.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

open class OneYuanToBuyCommodityEntity : CommonConfig() , MultiItemEntity{
    var prodSecondsKillId = ""

    var robStatus = ""
    var salePrice = ""
    var sellerType = ""
    var smallPicList = ""
    var originPrice =""
    var productId = ""
    var prodAppShowTitle = ""
    var mainPicUrl = ""
    var numIid = ""
    var volume = ""
    var prodStatus = ""
    var label = ""

    var redAmount: Double = 0.0
    var afterCashGiftPrice: Double = 0.0
    var groupBuyingUserDTO: GroupBookingUserInfo? = null
    var groupPeopleDTOS: List<GroupBookingPeople>? = null
    var wirelessSalePrice: Double = 0.0
    var returnPrice: Double = 0.0
    var sharePrice: Double = 0.0

    var bannerContent: PictureListEntity? = null
    var hasGoneTitle: String? = null
    var dealPrice: Double = 0.0
    var remainingQuantity: Int = 0
    var couponAmount: Double = 0.0
    var ActivityHasEnd = false

    var afterCouponPrice: Double = 0.0
    var countDown: Long = 0
    var quantity: Int = 0
    var robQuantity: Int = 0
    var robStatusNew: String? = null
    var groupEndTime: Long = 0
    var itemStateType: Int = 0
    /**
     * Unlike the other boolean flags, this defaults to true.
     */
    var isSelectProduct:Boolean = true
    var collectSource = ""
    var openClubCardMsg = ""
    var openClubCardState = ""
    var redPackageAmount = ""
    var clubCardReturnPrice = ""
    var clubCardDealPrice = ""
    var prodZeroBuyGoodsId = ""
    var startTime = ""
    var endTime = ""
    var promoteType = ""
    var positionType = ""
    /**
     * Drives getItemType; only the exact strings matched there give a nonzero type.
     */
    var robStatusValue = ""

    var cashGiftAmount: Double = 0.0
    var redPackageRecordId = ""//红包领取id
    var shopName = ""
    var shopPicUrl = ""
    var shopId = ""
    /**
     * Defaults to the text "0" rather than an empty string.
     */
    var bookingCount = "0"
    var doubleTwoLabel = ""
    var v1ReturnPrice: Double = 0.0
    var v4DealPrice: Double = 0.0
    var v4ReturnPrice: Double = 0.0
    var prodCategoryGoodsId = ""//一元购商品id
    var groupLabel: String = ""
    var groupCount: String = ""
    var cashSendStartTime: String = ""
    var activityType: String = ""
    var activityId: String = ""
    var newStartTime: String = ""
    var freeOrderProduct: Boolean = false
    var progressStatus: String? = null
    var openClubCardAfterMsg: String? = null

    /**
     * Recomputes and overwrites itemStateType on every call, so any value set there earlier is
     * lost. For example, "secondKill_12" gives 12, "zeroBuy" gives 3, and an empty or unknown
     * positionType gives 0.
     */
    override fun getItemType(): Int {
        // The match is exact and case-sensitive.
        this@OneYuanToBuyCommodityEntity.itemStateType = when (positionType){

            "banner"-> 4
            "highReturn"-> 1

            "secondKill_10"-> 10
            "secondKill_11"-> 11
            "secondKill_12"-> 12
            "secondKill_13"-> 13

            "zeroBuy"-> 3
            else -> 0
        }
        return this@OneYuanToBuyCommodityEntity.itemStateType
    }
}
