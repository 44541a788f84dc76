/*
 * Holds one invited friend's amount, nickname and status, all as strings defaulting to empty.
 */
package com.alvator.android.mvp.entity

data class InviteFriends(

    var amount: String = "",
    var nickName: String = "",
    var popularizeStatus: String = ""
)
