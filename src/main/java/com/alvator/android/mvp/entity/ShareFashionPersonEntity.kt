/*
 * Groups earnings and summary texts, two username fields and a head image, each defaulting to an
 * empty string.
 */
package com.alvator.android.mvp.entity

data class ShareFashionPersonEntity(
    var clubCardHaveEarnText: String = "",
    var lastMonthWithdrawWord: String = "",
    var shareBonusWord: String = "",
    var summarizeText: String = "",
    var username1: String = "",
    var username2: String = "",
    var headImg: String = ""

)
