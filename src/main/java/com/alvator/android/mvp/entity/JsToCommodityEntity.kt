/*
 * Holds six mutable string fields, each defaulting to empty so it can be built with no arguments,
 * plus whatever CommonConfig contributes.
 */
package com.alvator.android.mvp.entity

data class JsToCommodityEntity(
    var redPacketId: String = "",
    var amount: String = "",
    var productId: String = "",
    var joinActivityType: String = "",
    var activityDesc: String = "",
    var doubleCardRecordId: String = "",
) : CommonConfig()
