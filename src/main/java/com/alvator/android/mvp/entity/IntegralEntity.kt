package com.alvator.android.mvp.entity

/**
 * 积分明细分页数据
 */
data class IntegralEntity(
    var hasNextPage: Boolean = false,
    var list: List<ChildIntegralEntity> = listOf(),
    var pageNum: Int = 0
)
