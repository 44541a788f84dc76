/*
 * Brings red-packet details: promotion words, the details entity, a paged list of special
 * products, and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.RedPackedDetailsEntity
import com.alvator.android.mvp.entity.WordEntity

/**
 *    desc   : 红包详情接口回调
 */
interface IRedPacketDetailsView : IBaseView {

    fun wordListSucceed(list: MutableList<WordEntity>)

    fun redPacketDetailsSucceed(t: RedPackedDetailsEntity)

    /**
     * Takes a PageSeckillEntity, the same paged type other views use for item lists.
     */
    fun specialproductSucceed(list: PageSeckillEntity)

    /**
     * 失败返回的内容
     */
    fun showError(message: String?, code: Int, state: Int)
}
