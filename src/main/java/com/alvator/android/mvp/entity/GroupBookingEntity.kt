/*
 * getItemType exposes type for the multi-item adapter's layout choice. spanSize defaults to one
 * column, and the product reference stays null unless set.
 */
package com.alvator.android.mvp.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 拼团列表的一行：type 11 限时商品，12 标题，13 底部商品；spanSize 为所占列数
 */
class GroupBookingEntity : MultiItemEntity {
    var type = 0
    var spanSize = 1
    var groupBookingId = ""
    var oneYuanToBuyCommodityEntity: OneYuanToBuyCommodityEntity? = null
    var superValueContent = ""
    var superValueContentTitle = ""

    override fun getItemType(): Int = type
}
