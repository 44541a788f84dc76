package com.alvator.android.mvp.entity

/**
 * 首页顶部列表
 */
data class HomeTopListEntity(
    var commissionRadio: List<String> = emptyList(),
    var joinCountRadio: String = ""
)
