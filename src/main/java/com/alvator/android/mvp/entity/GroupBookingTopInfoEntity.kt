/*
 * Holds the content shown at the top of the group-buying page as one plain data holder: banner
 * images and carousel, promotional text and titles, purchase-limit text, page and entry colors,
 * the group product list, the group leader's info, a flash-sale package, a floating window, and a
 * flag for whether a big promotion is running.
 */
package com.alvator.android.mvp.entity

/**
 * Every property has a default, so the class can be built with no arguments. Text fields start
 * empty and the two colors start as hex strings. The lists and nested objects start as null, so
 * callers must check them before use. As a data class it gets equals, hashCode, copy and toString
 * over all constructor properties, and every field is a var that can be changed after
 * construction.
 */
data class GroupBookingTopInfoEntity(
    var bannerImgPath: String = "",                                             //顶部背景
    var bannerImgPathForAD: String = "",                                        //大促中顶部海报
    var groupBuyingContentForAD: String = "",                                   //正文
    var groupBuyingContentForADTitle: String = "",                              //正文标题
    var groupBuyingList: MutableList<GroupBuying>? = null,                      //团购产品列表
    var homePageColor: String = "#F5F5F5",                                      //团购入口颜色
    var limitQuantity: String = "",                                             //限时warning
    var limitQuantityTitle: String = "",                                        //限购title
    var pageColor: String = "#C30313",                                          //页面颜色
    var superValueContentTitle: String = "",                                      //超值感标题titile
    var superValueHeadImg: String = "",                                         //左图
    var superValueContent: String = "",                                         //超值感 内容
    var superValueProdImg: String = "",                                         //右图
    var dailyGroupPrice: String = "",                                           //每日团购一元的内容
    var groupBuyingUser: GroupBookingUserInfo? = null,                          //团长信息
    var bannerDTOList: MutableList<PictureListEntity>? = null,                  //顶部背景轮播图列表
    var secondsKillProductDTO: OneYuanToBuyCommodityEntity? = null,             //秒杀超级大礼包
    var floatWindowDTO: FloatWindowDTO? = null,                                 //浮窗
    var showGroupBooking: Boolean = false                                       // 是否大促中
)
