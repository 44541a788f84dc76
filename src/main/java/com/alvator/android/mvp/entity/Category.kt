/*
 * Holds one category record as mutable properties, each with an empty, false or zero default, so
 * it can be built with no arguments.
 */
package com.alvator.android.mvp.entity

/**
 * Generated equals and hashCode use only these constructor properties, not state inherited from
 * CommonConfig, and changing isChecked changes both.
 */
data class Category(var categoryId: String = "",
                    var categoryName: String = "",
                    var childrenList: List<Children> = listOf(),
                    var parentId: String = "",
                    var picture: String = "",
                    var img: Boolean = false,
                    var imgPath: String = "",
                    var categoryType: Int = 0,
                    var isChecked: Boolean = false,
                    var prodSpecialConfigId: String = "") : CommonConfig()
