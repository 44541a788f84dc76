/*
 * Pairs each jump type code string with a display label.
 */
package com.alvator.android.utils

/**
 * The defaults apply only when a constant omits its arguments, and every constant here passes
 * both. Labels repeat (TOMAKEMONEY and MYPOINT share one), so only type can tell constants apart.
 */
enum class JumpTypeEnum(var type: String = "", val toAddress: String = "") {
    SPECIALCOLUMN("specialColumn",  "商品专栏"),
    PRODUCTDETAIL("productDetail", "商品详情"),
    MYPOINT("myPoint","我的积分"),
    MYFANS("myFans","我的粉丝"),
    MYREDPACKAGE("myRedPackage","我的红包"),
    MYCOLLECT("myCollect","我的收藏"),
    SCOREEXCHANGE("scoreExchange","积分兑换"),
    MYPOPULARIZE("myPopularize","我的推广"),
    CUSTOMERCENTER("customerCenter","客服中心"),
    MYBALANCE("myBalance", "我的余额"),
    SECONDSKILL("secondsKill","1元秒杀"),
    TOMAKEMONEY("toMakeMoney","我的积分"),
    MYPOPULARIZEREWARD("myPopularizeReward","邀请赏金"),
    GROUPBOOKING("groupBooking","双12"),
    MYPOPULARIZERANK("myPopularizeRank","pk榜单"),
    CLUB_CARD("club_card", "赚钱卡"),
    CLUB_CARD_RENEW("club_card_renew", "去续费"),
    CLUB_CARD_INVITE_EARN_CASH("club_card_invite_earn_cash", "VIP分享"),

}
