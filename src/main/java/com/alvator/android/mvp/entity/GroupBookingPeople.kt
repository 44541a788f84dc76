/*
 * Mutable data holder for one group booking participant; every property defaults to zero or empty.
 */
package com.alvator.android.mvp.entity

data class GroupBookingPeople(
    var countDown: Long = 0L,
    var createTime: String = "",
    var headImg: String ="",
    var inviteCode: String ="",
    var userName: String =""
)
