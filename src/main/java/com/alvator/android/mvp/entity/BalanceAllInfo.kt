/*
 * Holds a set of balance, withdrawal and predicted-income figures, all kept as text, in one
 * mutable data class.
 */
package com.alvator.android.mvp.entity

/**
 * Every property has a default, so the class can be built with no arguments; being a data class,
 * it compares, hashes and copies on all seventeen properties, and any figure must be parsed before
 * arithmetic.
 */
data class BalanceAllInfo(
    var canWithdrawAmount: String = "",
    var currentMonthConsumePredictIncome: String = "",
    var currentMonthSettlePredictIncome: String = "",
    var incomeExplainText: String = "",
    var lastMonthConsumePredictIncome: String = "",
    var lastMonthSettlePredictIncome: String = "",
    var monthPredictIncomeText: String = "",
    var totalGainProfit: String = "",
    var totalRebateProfit: String = "",
    var totalScoreExchangeBalanceProfit: String = "",
    var consumePredictIncome: String = "",
    var lastMonthPredictIncome: String = "",
    var thisMonthPredictIncome: String = "",
    var mybalancePreincomDesc: String = "",
    var balanceIncomeDesc: String = "",
    var totalRebateProfitNew: String = "",
    var nextMonthPredictIncome: String = "",
)
