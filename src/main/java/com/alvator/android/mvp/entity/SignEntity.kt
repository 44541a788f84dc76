/*
 * Mutable data class with no defaults; all three arguments are required.
 */
package com.alvator.android.mvp.entity

data class SignEntity(
    var continueSignDays: Int,
    var dailySignScore: Int,
    var isSignToday: Boolean
)
