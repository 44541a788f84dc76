/*
 * Serves search with suggestion strings, result items, hot searches and errors. It also has two
 * detail callbacks that share OneYuanToBuyCommodityEntity, so the method called decides how the
 * item is handled.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.SearchHotEntity

/**
 *    desc   : 搜索接口回调
 */
interface ISearchView : IBaseView {
    /**
     * 搜索到联想
     */
    fun suggestData(t: MutableList<String>)

    /**
     * Results arrive as a read-only List, while suggestions and hot searches use MutableList.
     */
    fun searchInfo(t: List<OneYuanToBuyCommodityEntity>)

    /**
     * 获取到物品详情
     */
    fun getDetails(details: OneYuanToBuyCommodityEntity)

    /**
     * 热门搜索
     */
    fun hotInfoData(t: MutableList<SearchHotEntity>)

    /**
     * 失败返回的内容
     */
    fun showError(message: String?, code: Int, state: Int)

    /**
     * 获取N元购物品详情
     */
    fun getNYuanBuyDetails(details: OneYuanToBuyCommodityEntity)

}
