/*
 * Holds one video-linked product record as a Kotlin data class, so equals, hashCode, copy and
 * toString all come from the fifteen constructor properties.
 */
package com.alvator.android.mvp.entity

/**
 * Only couponAmount and realPrice have defaults; because the var fields and the MutableList
 * noticeList feed hashCode, changing one while the instance sits in a HashSet or map key makes it
 * unfindable there.
 */
data class TikTokVideoEnity(val canEarnAmount: Double,
                            var couponAmount: Double = 0.0,
                            val douyinVideoUrl: String,
                            val guideArticle: String,
                            val itemId: String,
                            val noticeList: MutableList<String>,
                            val originPrice: String,
                            val prodMainPic: String,
                            val prodTitle: String,
                            val productId: Int,
                            val promoteValue: String,
                            var realPrice: Double = 0.0,
                            var isHaveLike: Boolean,
                            var likePersonNum: Int,
                            val douyinVideoTitle: String)
