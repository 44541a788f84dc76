/*
 * Callbacks for the personal-center screen: a bind result, a full page reload entity, an
 * authorization string and an error report.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.BalanceAllInfo

/**
 * describe:个人中心回调view
 **/
interface IBalanceInfoView:IBaseView{
    /**
     * 绑定回调
     */
    fun succeed(isBind: Boolean)
    //刷新个人中心页面信息全部重新加载
    fun balancePageAllInfo(data: BalanceAllInfo)
    //获取授权信息
    fun auth(data: String)
    fun showError(content: String?, code: Int, state: Int)
}
