/*
 * Holds a user's fan counts, head image, inviter code and nickname, all as strings defaulting to
 * empty.
 */
package com.alvator.android.mvp.entity

data class FansTopInfoEntity(
    var allFansCount:String = "",
    var firstFansCount:String = "",
    var headImg:String = "",
    var inviterCode:String = "",
    var nickName:String = "",
    var sencondFansCount:String = ""
)
