/*
 * Answers a web page view with auth data and item details paired with their JsToCommodityEntity.
 * It also delivers N-yuan and category details, product details with a group-booking flag and
 * type, a Tao password and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.JsToCommodityEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity

/**
 *    desc   : web接口回调
 */
interface IWebView : IBaseView {

    fun auth(data:String)

    fun getDetails(details: OneYuanToBuyCommodityEntity, jsEntity: JsToCommodityEntity)

    fun getNYuanBuyDetails(details: OneYuanToBuyCommodityEntity)

    fun querySecondsProductDetail(t:OneYuanToBuyCommodityEntity,isGroupBooking: Boolean,type: Int)

    fun showError(message: String?, code: Int, state: Int)

    fun getTaoPwd(t: TaoNewPasswordEntity)

    fun onGetCategoryDetails(t: OneYuanToBuyCommodityEntity)
}
