/*
 * Declares the callbacks a group-booking screen implements to receive top info, product lists,
 * product details, user info and share data, plus one error callback. Most callbacks take a single
 * entity. sharedData, querySecondsProductDetail and commodityList also take extra arguments
 * alongside the entity: ids, a type, a start time or a click flag.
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

/**
 * describe:拼团－－后台列表
 **/
interface IAGroupBookingView : IBaseView {
    fun homeGroupBooking(data: GroupBookingTopInfoEntity)
    fun commodityChoicenessBottomList(data: ChoicenessEntity)
    fun sharedData(data: SharedDataEntity, productId: String?, productName: String?, numIid: String?)
    fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity, type: Int, startTime: String?)
    fun commodityList(data: PageSeckillEntity, isClickGetData: Boolean)
    fun secondKillDetails(data: SeckillTimeEntity)
    /**
     * Takes the same PageSeckillEntity type as commodityList, so a receiver can tell bottom-list
     * data from the main list only by which method is called.
     */
    fun getBottomCommodityLoadInfo(data:PageSeckillEntity)
    fun getCategoryDetailsData(data: OneYuanToBuyCommodityEntity)
    fun getGroupBookingUserInfo(data: GroupBookingUserInfo)
    fun showError(content: String?, code: Int, state: Int)
}
