/*
 * Holds one product record with its prices, pictures, titles and linked video details; realPrice
 * is the only numeric field, and every field has a default, so a no-argument construction yields
 * empty strings, 0.0 and false.
 */
package com.alvator.android.mvp.entity

/**
 * isPlay is the only var, and because it is in the primary constructor, changing it also changes
 * the instance's equals, hashCode and copy results.
 */
data class TikTokGoodsEnity(
    val buyPersonNum: String="",
    val couponAmount: String="",
    val originPrice: String="",
    val prodMainPic: String="",
    val prodTitle: String="",
    val realPrice: Double=0.0,
    val itemId: String="",
    val productId:String="",
    val douyinVideoUrl: String="",
    val guideArticle:String="",
    val douyinWathingNum: String="",
    val canEarnAmount: String="",
    val douyinVideoTitle: String="",
    val itemDesc: String="",
    var isPlay:Boolean = false
)
