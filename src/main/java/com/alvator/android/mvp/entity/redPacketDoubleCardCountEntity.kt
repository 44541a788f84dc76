package com.alvator.android.mvp.entity

/**
 * describe:  红包双付卡兑换数量实体
 **/
data class redPacketDoubleCardCountEntity(
    var redCanUseCount: Int = 0,//可用红包数量
    var doubleCardCanUseCount: Int = 0//可用兑换双付卡数量
)
