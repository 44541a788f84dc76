/*
 * A mutable data holder whose eleven fields all have defaults (empty strings, false or zero), so
 * it can be built with no arguments; prices and amounts are kept as strings, not numbers.
 */
package com.alvator.android.mvp.entity

data class SearchCategoriesEntity(
    var activityTag: String="",
    var couponAmount: String = "",
    var couponInfo: String = "",
    var finalPayPrice: String = "",
    var isSelectProduct: Boolean = false,
    var pictureUrl: String = "",
    var returnAmount: String = "",
    var title: String = "",
    var userType: Int = 0,
    var volume: String = "",
    var zkFinalPrice: String = ""
)
