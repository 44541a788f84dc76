/*
 * Reports to a red-packet list view the list entity, a Tao password entity and cancellation
 * outcomes.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.RedPacketListEntity
import com.alvator.android.mvp.entity.TaoNewPasswordEntity

interface IRedPacketListView : IBaseView {

    fun redPacketListEntity(t: RedPacketListEntity)

    fun getTaoPwd(t:TaoNewPasswordEntity)

    /**
     * Returns the cancel outcome together with the position it concerns.
     */
    fun redPacketCancel(isSucceed:Boolean,position:Int)

    /**
     * 失败返回的内容
     */
    fun showError(message: String?, code: Int, state: Int)
}
