/*
 * Holds one red packet record as a mutable data class with no behaviour of its own; every property
 * has a default, so an instance can be built with no arguments and filled in afterwards.
 */
package com.alvator.android.mvp.entity

/**
 * Amounts and dates are kept as strings, and nothing here parses or checks them; equals, hashCode
 * and copy cover every property, so changing one after storing the object in a hash-based set or
 * map changes its hash.
 */
data class DailyRedPacket(
    var consumeDate: String = "",
    var isAssistFinish: Boolean = false,
    var jumpLink: String = "",
    var jumpType: String = "",
    var lockExpiredDate: String = "",
    var needUnlock: Int = 0,
    var redPacketDesc: String = "",
    var promoteType: String = "",
    var redPacketAmount: String = "",
    var redPackageDesc: String = "",
    var redPacketLimit: String = "",
    var redPacketId: String = "",
    var redPackageReturnAmount: String = "",
    var redPackageTitle: String = "",
    var redPackageType: String = "",
    var remainAmount: String = "",
    var showSpecialConfigId: String = "",
    var specialTitle: String = "",
    var streamId: String = "",
    var tradeId: String = "",
    var typeRelationId: String = "",
    var useBeginDate: String = "",
    var useEndDate: String = "",
    var useRelationId: String = "",
    var useRelationStatus: Int = 0,
    var useStatus: String = "",
    var viewFlag: String = "",
    var redExist: Boolean = false
)
