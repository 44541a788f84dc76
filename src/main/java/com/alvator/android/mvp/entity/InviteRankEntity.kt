/*
 * Holds one invite-ranking row; every field is a string defaulting to empty.
 */
package com.alvator.android.mvp.entity

data class InviteRankEntity(
    var cashBonus: String = "",
    var gradeTwoBonus: String = "",
    var invitePersonNum: String = "",
    var nickName: String = "",
    var totalWithdrawAmount: String = "",
    var headImg: String = ""
)
