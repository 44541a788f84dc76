/*
 * getItemType hands type to the multi-item adapter to choose a row layout. The default of 0
 * matches none of the three listed kinds.
 */
package com.alvator.android.mvp.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 拼团详情的一行：type 11 拼单人，12 分隔标题，13 详情图片
 */
class GroupBookingDetailsEntity : MultiItemEntity {
    var type = 0
    var isShow = false
    var groupCount = ""
    var groupBookingPeople: GroupBookingPeople? = null
    var images = ""

    override fun getItemType(): Int = type
}
