/*
 * Holds one points-stream entry; the score change stays a string, while scoreType is an integer.
 */
package com.alvator.android.mvp.entity

data class ChildIntegralEntity(
    var changeScore: String = "",// 改变积分
    var scoreStreamLogoUrl: String = "",
    var scoreStreamTime: String = "",//流水时间
    var scoreStreamTitle: String = "",
    var scoreType: Int = 0,
)
