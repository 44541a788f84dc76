/*
 * Lets a group-booking screen, as an IBaseView, receive each loaded result through its own method:
 * top info and user info, item lists, flash-sale timing, share data and item details. Failures
 * arrive through showError.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.GroupBookingTopInfoEntity
import com.alvator.android.mvp.entity.GroupBookingUserInfo
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.SharedDataEntity

interface IGroupBookingView : IBaseView {

    fun homeGroupBooking(t: GroupBookingTopInfoEntity)

    fun commodityList(list: PageSeckillEntity,isClickRequestData :Boolean)

    fun secondKillDetails(entity: SeckillTimeEntity)

    fun commodityChoicenessBottomList(t: ChoicenessEntity)

    fun getBottomCommodityLoadInfo(t: PageSeckillEntity)

    fun sharedData(t: SharedDataEntity, productId: String, productName: String, numIid: String)

    /**
     * startTime defaults to an empty string, so callers may leave it out. Kotlin does not allow an
     * overriding function to declare defaults, so implementations write the parameter without one.
     */
    fun querySecondsProductDetail(t: OneYuanToBuyCommodityEntity, type: Int, startTime: String = "")

    fun getCategoryDetailsData(list: OneYuanToBuyCommodityEntity)

    fun showError(message: String?, code: Int, state: Int)

    fun getGroupBookingUserInfo(t:GroupBookingUserInfo)
}
