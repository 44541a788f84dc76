/*
 * Hands the main container item details and product details together with an invite code, and
 * hands red-packet pop-up data to redPacketPop.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity
import com.alvator.android.mvp.entity.RedPacketPopEntity

/**
 *    desc   : 主页接口回调
 */
interface IMainView : IBaseView {

    /**
     * 获取到物品详情
     */
     fun getCategoryDetailsData(details: OneYuanToBuyCommodityEntity, inviteCode: String)


    /**
     * 普通物品进入到物品详情
     */
    fun querySecondsProductDetail(tmpItem: OneYuanToBuyCommodityEntity, type: Int,inviteCode: String)


    fun redPacketPop(tmpItem: RedPacketPopEntity)

}
