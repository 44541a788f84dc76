package com.alvator.android.mvp.entity

/**
 * 是否已参与拼团
 */
data class GroupBookingIsOrderEntity(
    var headImg: String = "",
    var isOrder: Boolean = false
)
