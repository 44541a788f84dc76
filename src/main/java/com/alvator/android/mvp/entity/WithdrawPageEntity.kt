package com.alvator.android.mvp.entity

/**
 * 提现页信息：可提现金额、起提金额、最低手续费和手续费率
 */
data class WithdrawPageEntity(
    var canWithdrawAmount: String = "",
    var minWithdrawAmount: String = "",
    var withdrawMinFee: Double = 0.0,
    var withdrawFeeRate: String = ""
)
