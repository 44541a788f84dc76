/*
 * Immutable video record whose three string fields all default to empty, so it can be built with
 * no arguments.
 */
package com.alvator.android.mvp.entity

data class VideoPlayEntity(
    val douyinVideoUrl: String = "",
    val itemId: String = "",
    val prodMainPic: String = ""
)
