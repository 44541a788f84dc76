/*
 * Groups a category section's radio list, titles, product page and randomNumber, with every field
 * defaulting to null or an empty string.
 */
package com.alvator.android.mvp.entity

data class CategoryHorizontalCommodityEntity(
    var categorySpecialRadio: MutableList<RushBuyRadioDTOEntity>? = null,
    var categorySpecialMainTitle: String = "",
    var categorySpecialSubTitle: String = "",
    var productList: PageSeckillEntity? = null,
    var randomNumber: String = ""
)
