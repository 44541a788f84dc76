/*
 * One invite-reward detail row; all five fields default to empty strings.
 */
package com.alvator.android.mvp.entity

data class InviteRewardDetailItemEntity(
    var cardType: String = "",
    var friendPhone: String = "",
    var rewardAmount: String = "",
    var rewardSource: String = "",
    var userType: String = ""
)
