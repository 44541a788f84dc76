/*
 * Pairs the assisted amount with the phone of the user who joined the team.
 */
package com.alvator.android.mvp.entity

data class Assist(
    //已助力金额
    var assistAmount : Double = 0.0,
    //入队用户手机号
    var phone : String = ""
)
