/*
 * Holds a child account's profile, join time and earnings, mostly as strings, with every field
 * defaulting to empty or zero.
 */
package com.alvator.android.mvp.entity

data class ChildEntity(
    var expectGainAmount: String = "",// 预计获得收益
    var headImg: String = "",//头像地址
    var historyGainAmount: String = "",//历史收益
    var levelCode: Int = 0,
    var levelName: String = "",
    var nickName: String = "",//用户昵称
    var phone: String = "", //手机号码
    var regTime: String = "",//加入时间
    var regTimeFormat: String = "",//加入时间
)
