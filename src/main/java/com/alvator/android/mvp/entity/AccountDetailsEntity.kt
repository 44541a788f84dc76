package com.alvator.android.mvp.entity

/**
 * 交易流水实体类
 */
data class AccountDetailsEntity(
    var endRow: Int = 0,
    var firstPage: Int = 0,
    var hasNextPage: Boolean = false,
    var hasPreviousPage: Boolean = false,
    var isFirstPage: Boolean = false,
    var isLastPage: Boolean = false,
    var lastPage: Int = 0,
    var list: List<ChildAccountDetailsEntity> = listOf(),
    var navigateFirstPage: Int = 0,
    var navigateLastPage: Int = 0,
    var navigatePages: Int = 0,
    var navigatepageNums: List<Int> = listOf(),
    var nextPage: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var pages: Int = 0,
    var prePage: Int = 0,
    var size: Int = 0,
    var startRow: Int = 0,
    var total: Int = 0
)
