/*
 * Callbacks for the product detail screen. Besides the main detail entity, it receives ad info
 * that may be null, and links and passwords as plain strings. It also receives collect state,
 * image lists, counts of usable red packets and double cards, treasure-box results, guess-you-like
 * pages and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.BrowseDetailsEntity
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.ShowPicEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity
import com.alvator.android.mvp.entity.TreasureBoxEntity
import com.alvator.android.mvp.entity.redPacketDoubleCardCountEntity

/**
 * describe: 一分购商品详情
 **/
interface ICommodityDetailsView : IBaseView {
    fun getDetails(data: OneYuanToBuyCommodityEntity, isFirst: Boolean)
    /**
     * The argument is nullable, so implementations must handle a missing ad entity.
     */
    fun getAdvertisingInfo(data: PictureListEntity?)
    fun getShopLink(data: String)
    fun getJoinNewWelfare(data: String, buy: Boolean)
    fun getTaoPwd(data: TaoNewPasswordEntity)
    fun getZeroBuySucceedInfo(data: String)
    fun getVerifySucceedInfo(data: String)
    /**
     * Reports collect changes as an Int state, while isCollect below reports a Boolean, so the two
     * callbacks carry different kinds of value.
     */
    fun addCancelCollect(state: Int)
    fun isCollect(state: Boolean)
    /**
     * Receives image addresses as a read-only list of strings.
     */
    fun showImages(data: List<String>)
    fun auth(data: String)
    fun useRecordSucceed()
    fun getShopPicData(data: ShowPicEntity)

    /**
     * 获取浏览详情
     */
    fun  browseDetailsData(data: BrowseDetailsEntity)

    /**
     * 获取可用红包数量succeed
     */
    fun  getCanUseRedPacketCountSucceed(data: redPacketDoubleCardCountEntity)

    /**
     * 领取宝箱
     */
    fun treasureBoxData(data: TreasureBoxEntity, isOpenBox: Boolean)

    /**
     * 获取猜你喜欢
     */
    fun guessLikeListData(data: PageSeckillEntity)

    fun showError(content: String?, code: Int, state: Int)
}
