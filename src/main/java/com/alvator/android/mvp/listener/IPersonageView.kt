/*
 * Covers a personal-info view. personageSucceed and userInfoData both take a PersonageEntity,
 * succeedState passes a bare Boolean, and a paged bottom list arrives separately.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.PageSeckillEntity
import com.alvator.android.mvp.entity.PersonageEntity

interface IPersonageView : IBaseView {

    fun personageSucceed(t: PersonageEntity)

    fun succeedState(t:Boolean)

    fun showError(message: String?, code: Int, state: Int)

    fun userInfoData(t:PersonageEntity)

    fun commodityBottomList(t: PageSeckillEntity)

}
