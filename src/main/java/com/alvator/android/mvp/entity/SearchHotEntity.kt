/*
 * Seven string fields, all defaulting to empty, so instances need no constructor arguments.
 */
package com.alvator.android.mvp.entity

data class SearchHotEntity (
    var imageUrl : String = "",
    var jumpParameter : String = "",
    var jumpType : String = "",
    var pageType : String = "",
    var title : String = "",
    var jumpLink : String = "",
    var h5OpenPath : String = ""
)
