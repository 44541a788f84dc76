/*
 * Holds club card service fields as mutable strings, each defaulting to empty; even amounts such
 * as balanceAmount and payMoney stay text.
 */
package com.alvator.android.mvp.entity

data class ClubCardServiceData(
        var balanceAmount: String = "",
        var vipServicePhone: String = "",
        var weChatCode: String = "",
        var weChatNO: String = "",
        var memberId: String = "",
        var payMoney: String = "",
        var qualificationRecordId: String = "",
        var clubCardConfigId: String = "",
        var clubCardName: String = ""
)
