/*
 * Callbacks for the fans screen: header info, direct and indirect fan lists (both as
 * MyFansEntity), and an error report.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.FansTopInfoEntity
import com.alvator.android.mvp.entity.MyFansEntity

/**
 * describe:我的粉丝回调
 **/
interface IFansView : IBaseView {
    fun fansTopInfo(data: FansTopInfoEntity)
    fun directFans(data: MyFansEntity)
    fun indirectFans(data: MyFansEntity)
    fun showError(content: String?, code: Int, state: Int)
}
