/*
 * Describes a club card offer whose prices are kept as strings, with isChecked defaulting to false
 * and expireTimestamp to zero.
 */
package com.alvator.android.mvp.entity

data class ClubCard(
    var cardPrice: String = "",
    var clubCardConfigId: String = "",
    var clubCardName: String = "",
    var discountedPrice: String = "",
    var equityImgPath: String = "",
    var label: String = "",
    var remind: String = "",
    var isChecked: Boolean = false,
    var expireTimeText: String = "",
    var expireTimestamp: Long = 0L,
    var qualificationRecordId: String = "",

    )
