package com.alvator.android.mvp.entity

/**
 * Card entity shared by several red packet endpoints; fields one endpoint does not return keep
 * their defaults. Status has no default, so every constructor call must pass it. Because all
 * fields are var and take part in equals and hashCode, toggling isChecked or timer changes the
 * entry's equality and hash.
 */
data class ChildRedPacketListEntity (

    var needUnlock: Int = 0,//是否需要解锁 0否 1:是
    var redPackageAmount: Double = 0.0,//红包金额
    var redPackageDesc: String = "",
    var redPackageMarginLimit: Double = 0.0,//全局使用-满赠红包使用金额限制
    var redPackageTitle: String = "",
    var redPackageType: String = "",//1全局使用 2商品使用
    var tradeId: String = "",
    var typeRelationId: String = "",//红包类型关联ID 与redPackageType联合使用
    var useBeginDate: String = "",
    var useEndDate: String = "",
    var useStatus: String = "",
    var remainAmount: Double = 0.0,//仅使用联盟红包接口中才存在 拆分红包
    var redPackageReturnAmount: Double = 0.0,//仅使用联盟红包接口中才存在 共享红包 返现红包
    var isAssistFinish: Boolean = false,//	仅使用联盟红包接口中才存在 true助力完成false助力未完成
    var redPackageRecordId: String = "",//仅使用联盟红包接口中才存在
    var jumpLink: String = "",//仅使用联盟红包接口中才存在
    var jumpType: String = "",//仅使用联盟红包接口中才存在
    var useRelationId: String = "",//仅使用联盟红包接口中才存在
    var promoteType: String = "",//仅使用联盟红包接口中才存在 当promoteType为1时，显示使用场景：年卡、整卡、小智能卡、大智能卡
    var specialTitle: String = "",//专享title
    var showSpecialConfigId: String = "",
    var isChecked: Boolean = false,//是否选中

    var streamId: String = "",//	仅使用多品类联合接口中才存在 多品类联合红包多品类联合红包参数，投放流水号
    var doubleCardName: String = "",//	仅使用多品类联合接口中才存在
    var doubleCardRecordId: String = "",//	仅使用多品类联合接口中才存在
    var startTime: String = "",//		仅使用多品类联合接口中才存在
    var endTime: String = "",//		仅使用多品类联合接口中才存在
    var status: Int,//	仅使用加码包红包接口中才存在 0	不可用，1	助力中，2	助力完成，3	可用，4	未使用，5	已失效，6	待生效，7	已使用

    var imgPath: String = "",//	仅使用左右滑卡券接口中才存在
    var imgPathForApp: String = "",//	仅使用左右滑卡券接口中才存在

    var timer: String = "",

)
