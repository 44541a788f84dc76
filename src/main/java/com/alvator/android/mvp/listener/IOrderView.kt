/*
 * Delivers order info, word entities and share data to an order view, along with errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.OrderInfoEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.entity.WordEntity

/**
 *    desc   : 订单接口回调
 */
interface IOrderView : IBaseView {

    fun showSucceed(t: OrderInfoEntity)

    /**
     * 分享数据
     */
    fun wordListSucceed(list:MutableList<WordEntity>)

    /**
     * Unlike IGroupBookingView.sharedData, the product id, name and numIid here are nullable, so
     * implementers must handle null.
     */
    fun sharedData(t: SharedDataEntity, productId: String?, productName: String?, numIid: String?)

    /**
     * 失败返回的内容
     */
    fun showError(message: String?, code: Int, state: Int)
}
