/*
 * Gives a home content view three entry points: a paged item entity through showSucceedData, a
 * horizontal category strip, and failures through showError.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.CategoryHorizontalCommodityEntity
import com.alvator.android.mvp.entity.PageSeckillEntity

interface IHomeContentView : IBaseView {

    fun showError(message: String?, code: Int, state: Int)

    fun showSucceedData(t: PageSeckillEntity)

    fun categoryHorizontalCommodityData(data: CategoryHorizontalCommodityEntity)
}
