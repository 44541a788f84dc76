/*
 * Carries the home-page content sections in one mutable holder that does no work of its own. List
 * and object fields start as null, while text and logo fields start as empty strings, so readers
 * must null-check the lists but can use the strings directly.
 */
package com.alvator.android.mvp.entity

/**
 * Declared open, so subclasses may extend it with further fields.
 */
open class NewHomeEntity {
    var limitWelfareList : List<PictureListEntity>? = null //限时福利 限时福利列表
    var limitWelfareLogoUrl : String = ""//限时图标
    /**
     * Unlike the other string fields, this one defaults to a fixed color string instead of empty.
     */
    var lotteryBackgroundColor : String = "#F63419"//1元抽专背景色
    var lotteryList : List<PictureListEntity>? = null  // 1元抽盒列表
    var navigationList : List<PictureListEntity>? = null //导航区（悬浮按钮）;
    var rushBuyLogoUrl : String = "" //一元购限时图标;
    var secondsKillLogoUrl : String = "" //一元购秒杀图标;
    var rushBuyFloatWindowLogoUrl : String = "" //一元购悬浮窗图标;
    var rushBuySpecialConfigId : String = "" //一元购专场配置id;
    var rushBuySpecialTitle : String = "" //一元购专场名称;
    var secondsKillDTO : SeckillTimeEntity? = null //秒杀DTO;
    var slideShowList : List<PictureListEntity>? = null //轮播图列表;
    var rushBuyList : List<OneYuanToBuyCommodityEntity>? = null  //一元购商品列表
    var douyinProdList : List<TikTokGoodsEnity>? = null  //抖音商品列表
    var limitWelfareListNewBig : List<PictureListEntity>? = null //2排4 第一个
    var limitWelfareListNewSmall : List<PictureListEntity>? = null //2排4 第二个-第五个
    var textLimitWelfare : String = ""//限时福利title
    var textSecondsKill : String = ""//秒杀title
    var textRushBuy : String = ""//一元购title
    var textRushBuyFloatWindowLogo : String = ""//一元购限时banner
    var commodityEntity : OneYuanToBuyCommodityEntity? = null //一元购banner图跳转商品对象
    var oneLineTwoBanners : List<PictureListEntity>? = null //首页一行两栏
    var oneLineThreeBanners : List<PictureListEntity>? = null //首页一行三栏
    var douyinProdLogo : String = ""   //抖音logo;
    var douyinProdBuyingNum : String = "" //抖音hot;
    var rushBuyPersonNum : String = "" //一元购人数;轮播数字
    /**
     * Nullable like the other lists, so readers must handle both null and an empty list.
     */
    var rushBuyRadioList : List<RushBuyRadioDTOEntity>? = null //一元购上部轮播数字;
}
