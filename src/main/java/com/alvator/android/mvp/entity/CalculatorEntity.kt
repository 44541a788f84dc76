/*
 * Holds one calculator result for a club card: title, shopping amount, opening-time message,
 * expected profit and opening state.
 */
package com.alvator.android.mvp.entity

/**
 * The profit detail list defaults to null, so callers check it before use.
 */
data class CalculatorEntity(
        //俱乐部卡名
        var clubCardTitle: String = "",
        //购物金额
        var consumerAmount: String = "",
        //开卡时间信息
        var openTimeMsg: String = "",
        //预计收益
        var profitAmount: String = "",
        //开卡状态
        var openState: Int = 0,
        //收益细节
        var profitDetailList: MutableList<ProfitDetail>? = null
)
