package com.alvator.android.mvp.entity

/**
 * 拼团用户信息
 */
data class GroupBookingUserInfo(
    var groupid: String = "",
    var last_login_time: String = "",
    var name: String = "",
    var reg_time: String = "",
    var uid: String = "",
    var username: String = "",
    var endTime: Long = 0,
    var imgList: List<String>? = null,
    var groupPeopleNum: Int = 0
)
