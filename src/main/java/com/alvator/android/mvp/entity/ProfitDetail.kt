/*
 * Holds a profit amount and its type as strings, both defaulting empty.
 */
package com.alvator.android.mvp.entity

data class ProfitDetail(
    //收益
    var profit: String = "",
    var type:String=""
)
