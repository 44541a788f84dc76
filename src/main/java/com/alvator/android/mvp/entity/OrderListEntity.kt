/*
 * Holds one order record as mutable properties, each with a default, so any of them can be left
 * out when an instance is built.
 */
package com.alvator.android.mvp.entity

/**
 * Amounts, IDs and times are stored as strings. The only non-string fields are three flags that
 * default to false and groupOverTime, which defaults to 0.
 */
data class OrderListEntity(
    var alipayTotalPrice: String = "",
    var itemTitle: String = "",
    var numIid: String = "",
    var orderStatus: String = "",
    var orderStatusDesc: String = "",
    var tkCreateTime: String = "",
    var tradeId: String = "",
    var income: String = "",
    var itemImg: String = "",
    var orderSettleStatus: String = "",
    var orderSettleStatusDesc: String = "",
    var refundTag: Boolean = false,
    var activityDesc: String = "",
    var isGroup: Boolean = false,
    var groupStatus: Boolean = false,
    var groupOverTime: Long = 0,
    var shareType: String = "",
    var activityId:String = ""
)
