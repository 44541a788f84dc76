/*
 * Holds the data for a member page in one mutable data class: banners, club cards and their
 * issues, red packets, seckill, score and free-coupon figures, plus the user's name, avatar and
 * balance. Every property has a default, so an instance can be built with no arguments and then
 * filled in field by field. Amounts and counts are kept as strings that default to "", except
 * userFreeQuantity, which is an Int that defaults to 0. Nested lists and entities default to null,
 * so callers must check them before use.
 */
package com.alvator.android.mvp.entity

/**
 * As a data class, its equals, hashCode, toString and copy cover all of these constructor
 * properties. copy is shallow, so a copied instance shares the same MutableList objects, and
 * adding to bannerList on the copy also changes the original. bannerForPageList and bannerList are
 * declared with nullable elements (MutableList<PictureListEntity?>), so their entries may be null
 * as well as the lists themselves.
 */
data class MemberDetailsInfoEntity (
    var bannerForIcon: PictureListEntity?                     = null,   //顶部 banner 图片集合
    var bannerForPageList: MutableList<PictureListEntity?>?   = null,   //范反转 banner 图片集合
    var bannerList: MutableList<PictureListEntity?>?          = null,   //中部 banner 图片集合
    var clubCardIssueList: MutableList<ClubCardIssue>?        = null,   //俱乐部卡期数
    var clubCardList: MutableList<ClubCard>?                  = null,   //俱乐部卡
    var clubCardServiceData: ClubCardServiceData?             = null,   //俱乐部卡服务配置数据
    var clubCardStrategy: String                              = "",     //俱乐部卡奖励说明
    var commentNumber: String                                 = "",     //跟上次登录相比新评论数
    var dailyRedPacketList: MutableList<DailyRedPacket>?      = null,   //红包实体
    var economicalAmount: String                              = "",     //实付，成功时才显示图片
    var equityImgPath: String                                 = "",     //权益图片
    var freeLimitQuantity: String                             = "",     //已领取免费权益券张数
    var freeQuantity: String                                  = "",     //免费商品券
    var monthProfit: String                                   = "",     //月收益
    var prodCategoryId: String                                = "",     //俱乐部卡商品的父类id
    var redPackageAmount: String                              = "",     //成功时才显示图片，实付，卡开失败时，实付金额x2倍，上面显示为：已积x元
    var scoreContent: String                                  = "",     //积分商城的内容
    var scoreDoubleCount: String                              = "",     //双倍积分场次
    var scoreImgPath: String                                  = "",     //双倍积分图片
    var secondsKillAmount: String                             = "",     //秒杀金额
    var secondsKillId: String                                 = "",     //秒杀id
    var secondsKillProdQuantity: String                       = "",     //秒杀商品券总张数
    var secondsKillQuantity: String                           = "",     //秒杀券总张数
    var showUserFreeQuantity: String                          = "",     //是否显示可领取免费权益券
    var totalScoreDouble: String                              = "",     //累计已赚取双倍积分
    var userClubCardOpenList: MutableList<UserClubCardOpen>?  = null,   //统计用户俱乐部卡开的统计信息
    var userFreeQuantity: Int                                 = 0,      //可领取免费商品券
    var vipServiceImgPath: String                             = "",     //付会费的图片
    var zeroBuyReturnList: List<OneYuanToBuyCommodityEntity>? = null,
    var secondsKillGames: String                              = "",     //秒杀总场次
    var clubCardOpenMsgList: MutableList<NotifyMemberEntity>? = null,   //获取用户卡开的信息
    var totalScore: String                                    = "",     //总积分
    var headImg: String                                       = "",     //头像
    var username: String                                      = "",     //姓名
    var showEndTime: String                                   = "",     //期数
    var clubCardRuleContent: String                           = "",     //俱乐部卡规则
    var balanceAmount: String                                 = "",     //余额
    var failEquityImgPath: String                             = "",     //失败权益图片
)
