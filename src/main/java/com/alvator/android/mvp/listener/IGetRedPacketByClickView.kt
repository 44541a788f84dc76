/*
 * Callbacks for a click-to-claim screen: treasure-box results, guide goods data and errors. Unlike
 * the other views here, it also requires a no-argument initListener method.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.GetRedPacketByClickEnity
import com.alvator.android.mvp.entity.TreasureBoxEntity

interface IGetRedPacketByClickView : IBaseView {
    fun initListener()

    /**
     * 领取宝箱
     */
    fun treasureBoxData(data: TreasureBoxEntity, isOpenBox: Boolean)

    /**
     * 手动导购
     */
    fun getTikTokGoods(data: GetRedPacketByClickEnity)

    fun showError(content: String?, code: Int, state: Int)
}
