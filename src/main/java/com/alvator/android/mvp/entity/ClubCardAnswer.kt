/*
 * Holds one club card answer, with an integer sort that defaults to zero.
 */
package com.alvator.android.mvp.entity

data class ClubCardAnswer(
    var answerContent: String = "",
    var clubCardAnswerId: String = "",
    var clubCardType: String = "",
    var headImg: String = "",
    var sort: Int = 0,
    var username: String = ""
)
