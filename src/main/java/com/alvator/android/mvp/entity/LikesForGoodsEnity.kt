/*
 * Wraps one required, read-only Int count with no default, so it must always be supplied.
 */
package com.alvator.android.mvp.entity

data class LikesForGoodsEnity(
    val likePersonNum: Int
)
