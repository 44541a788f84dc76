/*
 * Single-field mutable data class; the one string defaults to empty.
 */
package com.alvator.android.mvp.entity

data class ShowPicEntity (
    var shopPicUrl:String = ""
)
