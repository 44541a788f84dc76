/*
 * Pairs an Alipay account with its holder's name, both defaulting to empty strings.
 */
package com.alvator.android.mvp.entity

data class AliEntity(
    var alipayAccount : String = "",
    var alipayName : String = ""
)
