/*
 * Bundles club card data into one mutable record: picture banners, a red packet list, free-order
 * and seconds-kill values kept as strings, a few integer counters, and an optional special product
 * list.
 */
package com.alvator.android.mvp.entity

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor; list and picture
 * fields default to null rather than empty and must be null-checked, while strings default to
 * empty and counters to zero.
 */
data class UserClubCardOpen (
    var bannerForHeadList: List<PictureListEntity>?=null,

    //俱乐部图标
    var bannerForIcon: PictureListEntity? = null,

    /*广告栏，轮播图图片*/
    var bannerForPageList: List<PictureListEntity>?=null,
    var couponsContent: String = "",

    /*开通领取红包的红包列表*/
    var dailyRedPacketResultList: List<DailyRedPacketResult>?=null,
    var freeAmount: String = "",
    var freeLimitQuantity: String = "",
    var freeOrderBut: String = "",
    var freeOrderButCount: String = "",
    var freeOrderCount: Int = 0,
    var freeQuantity: String = "",
    var headImg: String = "",
    var openMsg: String = "",
    var openTime: String = "",
    var openType: String = "",
    var orderProdLimitPrice: String = "",
    var secondsKillAmount: String = "",
    var secondsKillQuantity: String = "",
    var showEndTime: String = "",
    var showUseFreeQuantity: String = "",
    var showUserFreeQuantity: String = "",
    var todayRedCount: String = "",
    var totalScore: String = "",
    var useFreeQuantity: Int = 0,
    var userFreeOrderDiff: String = "",
    var userFreeQuantity: Int = 0,
    var username: String = "",

    //封装秒杀系列数据

    //有无秒杀
    var secondsKillGames: String = "",
    //特价专设商品--无则不显示此模块
    var specialProductReturnList: List<OneYuanToBuyCommodityEntity>? = null,
    var freeOrderH5Uri: String = "",
    var failEquityImgPath: String = ""
)
