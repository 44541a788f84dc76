package com.alvator.android.mvp.entity

/**
 * 商品分页数据：list 为当前页商品，hasNextPage 为是否还有下一页
 */
data class PageSeckillEntity(
    var hasNextPage: Boolean = false,
    var list: MutableList<OneYuanToBuyCommodityEntity> = mutableListOf(),
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var total: Int = 0
)
