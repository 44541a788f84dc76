/*
 * Feeds a flash-sale list view with a paged list, top text list, timing and item details.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity

interface ISeckill100YuanView : IBaseView {


    /**
     * 列表
     */
    fun commodityList(list: PageSeckillEntity)

    /**
     * 顶部滚动list数据
     */
    fun topTvListData(lists: List<String>)

    /**
     * Both this timing entity and the detail entity below are nullable, so implementers must
     * handle a null result.
     */
    fun seckillDetails(entity: SeckillTimeEntity?)

    fun querySecondsProductDetail(seckillTimeEntity: OneYuanToBuyCommodityEntity?)

    fun showError(content: String?, code: Int, state: Int)

}
