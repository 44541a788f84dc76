/*
 * Feeds the first home tab with new-home data, paged lists and three detail callbacks that all
 * carry OneYuanToBuyCommodityEntity.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.NewHomeEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity

/**
 *    desc   : 首页接口回调
 */
interface IHomeFirstContentView : IBaseView {


    fun getNewHomeData(t: NewHomeEntity)

    /**
     * 列表
     */
    fun commodityList(list: PageSeckillEntity)

    /**
     * 失败返回的内容
     */
    fun showError(message: String?, code: Int, state: Int)

    fun querySecondsProductDetail(t: OneYuanToBuyCommodityEntity)

    /**
     * Takes the same PageSeckillEntity as commodityList, so the two sections are told apart only
     * by which method is called.
     */
    fun homeCommodityBottomInfo(t: PageSeckillEntity)

    /**
     * 获取N元购物品详情
     */
    fun getNYuanBuyDetails(details: OneYuanToBuyCommodityEntity)

    /**
     * 获取到物品详情
     */
    fun getCommodityDetails(details: OneYuanToBuyCommodityEntity)
}
