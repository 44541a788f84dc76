/*
 * Carries a user id and phone as mutable strings, both defaulting to empty.
 */
package com.alvator.android.mvp.entity

data class JsUserInfoEntity(
    var userId: String = "",
    var phone: String = "",
)
