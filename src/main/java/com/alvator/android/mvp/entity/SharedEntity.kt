/*
 * Mutable data class; every field defaults to empty, zero or false, so it can be created with no
 * arguments.
 */
package com.alvator.android.mvp.entity

data class SharedEntity(
    var shareName:String="",//分享
    var title:String = "",
    var content:String = "",
    var url:String="",
    var imgUrl:String="",
    var bigImgUrl:String="",
    var width:Double = 0.0,
    var height:Double = 0.0,
    var left:Double = 0.0,
    var top:Double = 0.0,
    var isSaveContent:Boolean = false
)
