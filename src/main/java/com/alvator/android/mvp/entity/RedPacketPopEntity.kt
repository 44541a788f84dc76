/*
 * Carries amounts and a time value as strings, plus showPop, which defaults to false.
 */
package com.alvator.android.mvp.entity

data class RedPacketPopEntity(
    var redPackageEndTimeMills: String = "",
    //金额
    var remainAmount: String = "",
    var returnAmount: String = "",
    //是否需要弹窗
    var showPop: Boolean = false,
    //剩余时间
    var lastTimeStr: String = "",
    var redPackageRecordId: String = "",
    var specialId: String = ""
)
