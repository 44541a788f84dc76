/*
 * Holds one red packet's details: the assist list, order and item data, the amounts split between
 * the user and friends, and a share URL. Some amounts are Doubles, while income, payPrice,
 * redPackageAmount and perAssistAmount are Strings.
 */
package com.alvator.android.mvp.entity

/**
 * Every parameter has a default, so the class can be built with no arguments. The lists default to
 * null rather than empty, so callers must null-check them.
 */
data class RedPackedDetailsEntity(

    /*
    * 助力列表
    */
    var assistList: List<Assist>? = null,

    /*
    * 红包活动结束时间
    */
    var endTimeMills: Long = 0,

    /*
    * 预估收入
    */
    var income: String = "",

    /*
    * 助力是否结束
    */
    var isAssistFinish: Boolean = false,

    /*
    * 商品图片
    */
    var itemImg: String = "",

    /*
    * 商品标题
    */
    var itemTitle: String = "",

    /*
    * 订单状态描述
    */
    var orderStatusDesc: String = "",

    /*
    * 商品价格
    */
    var payPrice: String = "",

    /*
    * 需要再次助力的金额
    */
    var remainAmount: Double = 0.0,

    /*
    * 间接收益,部分
    */
    var returnAmount: Double = 0.0,

    /*
    * 下单时间
    */
    var tkCreateTime: String = "",

    /*
    * 订单编号
    */
    var tradeId: String = "",

    /*
    * 用户自助力，总金额
    */
    var userSelfAssistAmount: Double = 0.0,

    var friendAssistAmount:Double = 0.0 ,

    /*
    * 分成比例，总共约定的平分比例
    */
    var radioList: List<String>? = null,

    /*
    * 红包金额
    */
    var redPackageAmount: String = "",

    /*
    * 单次分成比例
    */
    var perAssistAmount: String = "",

    /*
    * 分享url
    */
    var shareUrl:String = ""

)
