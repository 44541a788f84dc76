/*
 * Pairs a column id with its category titles, which stay null until assigned.
 */
package com.alvator.android.mvp.entity

data class SecondKillTitleEntity(
    var columnId: String = "",
    var categoryTitle: MutableList<String>? = null
)
