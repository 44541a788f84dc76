/*
 * Callbacks for the group-booking detail screen, covering product and user info, red-packet and
 * password data, participant info, a success flag, authorization, share data, images and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.GroupBookingUserInfo
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.SharedDataEntity
import com.alvator.android.mvp.entity.TakePartInBroupBookingEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity

/**
 * describe:拼团详情
 **/
interface IGroupBookingDetailsView : IBaseView {

    fun getCategoryDetailsData(data: OneYuanToBuyCommodityEntity)
    fun getGroupBookingUserInfo(data: GroupBookingUserInfo)

    /**
     * 选用红包回调,下单前调用
     */
    fun payCashGiftData(data: String)

    /**
     * 获取淘口令回调,下单前调用
     */
    fun getTaoPwd(data: TaoNewPasswordEntity)

    /**
     * 查询参团用户信息
     */
    fun getTakePartInGroupBookingData(data: TakePartInBroupBookingEntity)

    /**
     * Reports whether the group succeeded as a plain Boolean, with no entity attached.
     */
    fun isGroupSuccessData(data: Boolean)

    fun auth(data: String)

    /**
     * 获取分享数据数据
     */
    fun sharedData(data: SharedDataEntity)
    /**
     * Takes the same OneYuanToBuyCommodityEntity type as getCategoryDetailsData, so receivers can
     * tell the two apart only by which method is called.
     */
    fun querySecondsProductDetail(data: OneYuanToBuyCommodityEntity)
    fun showImages(data: List<String>)
    fun showError(content: String?, code: Int, state: Int)
}
