package com.alvator.android.mvp.entity

/**
 * 提现确认信息：到手金额和手续费
 */
data class WithdrawInfoEntity(
    var gainHandAmount: Double = 0.0,
    var withdrawFee: String = ""
)
