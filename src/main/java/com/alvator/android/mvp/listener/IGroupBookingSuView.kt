/*
 * Declares what a group-booking view receives: an order-status entity, share data, a raw string
 * for the cash-gift payment, category items, or an error.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.GroupBookingIsOrderEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SharedDataEntity

interface IGroupBookingSuView : IBaseView {

    fun isOrderData(t: GroupBookingIsOrderEntity)

    fun sharedData(t: SharedDataEntity)

    fun payCashGiftData(t:String)

    fun categoryInfoData(t: PageSeckillEntity)

    fun showError(message: String?, code: Int, state: Int)
}
