/*
 * Callbacks for a child product-list screen, delivering category pages, related pages, a product
 * detail, title data and errors. commodityList and queryRelateSpecialProductData both receive
 * PageSeckillEntity.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SecondKillTitleEntity

interface IChildOneYuanToBuyView:IBaseView{
    /**
     * 获取分类数据回调
     */
    fun commodityList(data:PageSeckillEntity)
    /**
     * 获取关联分类数据回调
     */
    fun queryRelateSpecialProductData(data:PageSeckillEntity)

    /**
     * Takes a single product detail rather than a page of items.
     */
    fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity)

    fun queryShowTitleData(data: SecondKillTitleEntity)

    fun showError(content: String?, code: Int, state: Int)
}
