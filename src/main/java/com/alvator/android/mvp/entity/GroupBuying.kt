package com.alvator.android.mvp.entity

/**
 * 拼团
 */
data class GroupBuying(
    var imgPath: String = "",
    var msg: String = "",
    var username: String = ""
)
