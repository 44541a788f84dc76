/*
 * Callbacks for the exchange screen: score info, text entries, a no-argument success notice and
 * errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.ScoreInfoEntity
import com.alvator.android.mvp.entity.WordEntity

/**
 * describe:兑换页面
 **/
interface IConversionView : IBaseView {
    fun showData(data: ScoreInfoEntity)

    /**
     * 词条
     */
    fun wordListSucceed(data: MutableList<WordEntity>)

    /**
     * 兑换成功返回
     */
    fun convertsionSucceed( )

    fun showError(content: String?, code: Int, state: Int)
}
