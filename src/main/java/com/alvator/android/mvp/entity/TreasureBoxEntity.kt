/*
 * Four mutable fields, all defaulted, so a no-argument instance can be built.
 */
package com.alvator.android.mvp.entity

data class TreasureBoxEntity(
        var nextAchieveTime: Long = 0,
        var score: String = "",
        var treasureBoxUrl: String = "",
        var openTreasureBoxUrl: String = "")
