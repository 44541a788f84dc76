/*
 * Pairs an image's height, width, optional drawable and uri with the BaseViewHolder row that holds
 * it.
 */
package com.alvator.android.mvp.entity

import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.BaseViewHolder

data class DetailsInfoEntity(
    var height:Int = 0,
    var width:Int = 0,
    var drawable: Drawable?,
    var uri:String,
    var helper: BaseViewHolder
)
