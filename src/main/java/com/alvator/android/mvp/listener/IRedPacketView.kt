/*
 * Drives a red-packet home view. It covers a paged list, banner images, a scrolling text list, a
 * bottom list, flash-sale timing, nullable item details, promotion words and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.ChoicenessEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.SeckillTimeEntity
import com.alvator.android.mvp.entity.WordEntity

interface IRedPacketView : IBaseView {
    /**
     * 列表
     */
    fun commodityList(list: PageSeckillEntity)

    /**
     * 滚动图片
     */
    fun showImages(lists: List<PictureListEntity>)

    /**
     * 顶部滚动list数据
     */
    fun topTvListData(lists: List<String>)

    /**
     * 底部列表
     */
    fun commodityBottomList(list: ChoicenessEntity)

    fun seckillDetails(entity: SeckillTimeEntity)

    /**
     * 获取到物品详情
     */
    fun querySecondsProductDetail(details: OneYuanToBuyCommodityEntity?)

    /**
     * 失败返回的内容
     */
    fun showError(content: String?, code: Int, state: Int)

    /**
     * Takes a read-only List, whereas IHomeView, IOrderView and IRedPacketDetailsView receive word
     * lists as MutableList.
     */
    fun wordListSucceed(data: List<WordEntity>)
}
