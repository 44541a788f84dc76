/*
 * Holds a category entry, linked to its parent through parentId.
 */
package com.alvator.android.mvp.entity

data class Children(
    var categoryId: String = "",
    var categoryName: String = "",
    var parentId: String = "",
    var picture: String = ""
)
