/*
 * Three score integers with no defaults, so each constructor call supplies all.
 */
package com.alvator.android.mvp.entity

data class ScoreInfoEntity(
    var myCurUsableScore: Int,
    var scoreExchangeMinScoreCount: Int,
    var scoreExchangeRate: Int
)
