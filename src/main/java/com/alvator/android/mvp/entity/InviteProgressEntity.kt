/*
 * Holds received, unreceived and total income as strings, along with display words for each income
 * type and a nullable list of RankEntity progress entries that defaults to an empty list.
 */
package com.alvator.android.mvp.entity

data class InviteProgressEntity(

    var notReceivedCashIncome: String = "",
    var notReceivedRebateIncome: String = "",
    var receivedCashIncome: String = "",
    var receivedRebateIncome: String = "",
    var totalIncome: String = "",
    var cashIncomeWord: String = "",
    var rebateIncomeWord: String = "",
    var userPopularizeProgressList: List<RankEntity>? = listOf()
)
