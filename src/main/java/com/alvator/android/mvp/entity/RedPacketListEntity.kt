/*
 * Holds one page of ChildRedPacketListEntity items together with the counters that place that page
 * within a larger result set.
 */
package com.alvator.android.mvp.entity

/**
 * Every property has a default, so the class can be built with no arguments, but list and
 * navigatepageNums are nullable and readers must allow for null.
 */
data class RedPacketListEntity(
    var endRow: Int = 0,
    var firstPage: Int = 0,
    var hasNextPage: Boolean = false,
    var hasPreviousPage: Boolean = false,
    var isFirstPage: Boolean = false,
    var isLastPage: Boolean = false,
    var lastPage: Int = 0,
    var list: MutableList<ChildRedPacketListEntity>? = mutableListOf(),
    var navigateFirstPage: Int = 0,
    var navigateLastPage: Int = 0,
    var navigatePages: Int = 0,
    var navigatepageNums: MutableList<Int>? = mutableListOf(),
    var nextPage: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var pages: Int = 0,
    var prePage: Int = 0,
    var size: Int = 0,
    var startRow: Int = 0,
    var total: Int = 0
)
