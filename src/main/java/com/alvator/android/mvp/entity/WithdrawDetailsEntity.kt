package com.alvator.android.mvp.entity

/**
 * 提现记录分页数据
 */
data class WithdrawDetailsEntity(
    var hasNextPage: Boolean = false,
    var list: List<ChildWithdrawEntity> = listOf(),
    var pageNum: Int = 0
)
