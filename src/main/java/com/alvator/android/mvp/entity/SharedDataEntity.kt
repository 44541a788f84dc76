package com.alvator.android.mvp.entity

/**
 * 分享数据 实体
 */
data class SharedDataEntity(
    var shareTitle: String = "",
    var shareUrl: String = "",
    var shareContent: String = "",
    var shareImg: String = ""
)
