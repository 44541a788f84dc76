/*
 * Holds one withdrawal record: amount and fee as strings, an integer status with its separate
 * text, and the application time.
 */
package com.alvator.android.mvp.entity

 data class ChildWithdrawEntity(
    var withdrawAmount: String = "", // 提现金额
// 提现手续费
    var withdrawFee: String = "",
    var withdrawStatus: Int = 0,
    var withdrawStreamId: String = "", // 提现记录id
    var withdrawTime: String = "",//  申请时间
    var withdrawStatusText: String = "",
    var withdrawTitle: String = "",
)
