/*
 * Pairs categories with a nullable paged product result that has no default.
 */
package com.alvator.android.mvp.entity

data class ChoicenessEntity(
    var categoryList: List<Category> = listOf(),
    var productList: PageSeckillEntity?
)
