/*
 * Passes a flash-sale view a mutable list of strings for the top text, the flash-sale timing
 * entity, and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.SeckillTimeEntity

interface IOneYuanToBuyView : IBaseView {

    fun topTvListData(lists: MutableList<String>)

    /**
     * 秒杀时间
     */
    fun secondKillDetails(entity: SeckillTimeEntity)

    /**
     * 失败返回的内容
     */
    fun showError(content: String?, code: Int, state: Int)

}
