package com.alvator.android.mvp.entity

// 续费特权
data class RenewalsOfEntity(
    var clubCardList: MutableList<ClubCard>? = null,
    var clubCardRuleContent: String = "",
    var clubCardServiceData: ClubCardServiceData? = null,
    var headImg: String = "", // 用户头像
    var username: String = "", // 用户名
    var showEndTime: String = "",
    var failEquityImgPath: String = "",
    var openClubCardState: Int = 0 // 开卡状态
)
