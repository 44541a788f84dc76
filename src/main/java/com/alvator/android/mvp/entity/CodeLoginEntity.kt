/*
 * Holds login result fields, with JSON conversion inherited from CommonConfig.
 */
package com.alvator.android.mvp.entity

data class CodeLoginEntity(
        var alreadySetInterest: Boolean,
        var sid: String = "",
        var userId: String = "",
        var levelCode: Int = 0,
        var registerTime: String = ""
) : CommonConfig()
