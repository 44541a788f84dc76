/*
 * One ranking row; rank defaults to 0 and every text field to an empty string.
 */
package com.alvator.android.mvp.entity

data class RankEntity(
    var amount: String = "",
    var phone: String = "",
    var rank: Int = 0,
    var nickName: String = "",
    var popularizeStatus: String = "",
    var amountDesc: String = ""
)
