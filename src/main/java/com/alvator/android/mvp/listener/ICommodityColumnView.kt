/*
 * Callbacks for a product column screen, delivering a product detail, a category page, a banner
 * entity and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.CategoryBannerEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity

interface ICommodityColumnView:IBaseView{
    /**
     * 获取详情数据
     */
    fun getDetails(data: OneYuanToBuyCommodityEntity)

    /**
     * 商品分类回调
     */
    fun categorySucceed(data: PageSeckillEntity)
    /**
     * 精品推荐数据回调
     */
    fun categoryTopImg(data: CategoryBannerEntity)
    /**
     * Uses the same content, code and state signature as the other error callbacks in this
     * package.
     */
    fun showError(content: String?, code: Int, state: Int)
}
