/*
 * Holds four strings, each defaulting to empty text rather than null.
 */
package com.alvator.android.mvp.entity

data class RushBuyRadioDTOEntity(
    var headImg: String = "",
    var nickName: String = "",
    var timeDesc: String = "",
    var content: String = ""
)
