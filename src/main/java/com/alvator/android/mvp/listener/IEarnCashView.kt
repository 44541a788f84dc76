/*
 * Callbacks for the earn-money module, delivering a banner list, top info, a special product page,
 * sign-in data, treasure-box results and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.EarnCashEntity
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PictureListEntity
import com.alvator.android.mvp.entity.SignEntity
import com.alvator.android.mvp.entity.TreasureBoxEntity

/**
 * describe:赚钱模块回调view
 **/
interface IEarnCashView :IBaseView{

    /**
     * Receives a read-only list of PictureListEntity items for the banner.
     */
    fun showBanner(data: List<PictureListEntity>)
    fun showTopData(entity: EarnCashEntity)
    fun specialProductSucceed(data: PageSeckillEntity)
    fun showError(content: String?, code: Int, state: Int)

    /**
     * 获取签到页数据后，并且签到后成功回调
     */
    fun signData(signEntity: SignEntity)

    /**
     * 领取宝箱
     */
    fun treasurBoxData(data: TreasureBoxEntity)
}
