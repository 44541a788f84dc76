/*
 * Supports choosing a red packet. One callback gets a RedPacketListEntity, another a mutable list
 * of child red-packet entries, and failures go to showError.
 */
package com.alvator.android.mvp.listener

import com.alvator.android.base.IBaseView
import com.alvator.android.mvp.entity.ChildRedPacketListEntity
import com.alvator.android.mvp.entity.RedPacketListEntity

interface IUseRedPacketClickView : IBaseView {

    fun getDoubleCardListData(t: RedPacketListEntity)

    fun getRedFPacketListData(data: MutableList<ChildRedPacketListEntity>)

    fun showError(message: String?, code: Int, state: Int)
}
