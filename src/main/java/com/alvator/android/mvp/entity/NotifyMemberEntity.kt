/*
 * Holds five string fields, each defaulting to empty, for one notification record.
 */
package com.alvator.android.mvp.entity

data class NotifyMemberEntity(
    var openMsg: String = "",
    var headImg: String = "",
    var openTime: String = "",
    var openType: String = "",
    var username: String = ""
)
