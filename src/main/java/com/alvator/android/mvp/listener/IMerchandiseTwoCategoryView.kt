/*
 * Supplies a second-level category screen with a paged item list, one item's details, a banner
 * entity for the top image, and failures.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.CategoryBannerEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity

interface IMerchandiseTwoCategoryView : IBaseView {

    /**
     * 失败返回的内容
     */
    fun showError(content: String?, code: Int, state: Int)


    /**
     * 列表
     */
    fun categorySucceed(list: PageSeckillEntity)


    /**
     * 获取到物品详情
     */
    fun getDetails(details: OneYuanToBuyCommodityEntity)

    fun categoryTopImg(rotationList: CategoryBannerEntity)


}
