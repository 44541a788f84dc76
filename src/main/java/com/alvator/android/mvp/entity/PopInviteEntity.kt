/*
 * Mutable invite-popup data; every field defaults to empty, zero or false, so a no-argument
 * instance is possible.
 */
package com.alvator.android.mvp.entity

data class PopInviteEntity(
    var extRedPackageAmout: String = "",
    var extraPrize: String = "",
    var extraPrizePicUrl: String = "",
    var extraPrizeRemainTimeMills: Long = 0L,
    var needPop: Boolean = false,
    var perInviteGetAmount: String = ""
)
