/*
 * Groups a purchase's time, card name, amount and pay type, all kept as strings defaulting to
 * empty.
 */
package com.alvator.android.mvp.entity

data class MemberBuyRecordEntity(
    var buyTime: String = "",
    var clubCardName: String = "",
    var paymentAmount: String = "",
    var showPayType: String = ""
)
