/*
 * Callbacks for the favorites list: a page of collected products, removal of one item by its list
 * position, and errors.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.PageSeckillEntity

/**
 * describe:我的收藏view
 **/
interface ICollectView:IBaseView {
    /**
     * 收藏商品
     */
    fun showCollectList(data: PageSeckillEntity)


    /**
     * 取消收藏回调，删除item
     */
    fun deleteCollect(position: Int)


    fun showError(content: String?, code: Int, state: Int)
}
