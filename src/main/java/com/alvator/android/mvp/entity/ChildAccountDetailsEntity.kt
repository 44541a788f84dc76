/*
 * Holds one child-account balance stream record, with every field defaulted and color set to a
 * fixed hex value.
 */
package com.alvator.android.mvp.entity

data class ChildAccountDetailsEntity (
    var balanceTime: String = "",
    var businessTypeChineseChar: String = "",
    var changeBanlace: String = "",
    var streamId: String = "",
    var streamInOutType: Int = 0,
    var streamTitle: String = "",
    var balanceTag: String = "",
    var color: String = "#F20C34"
)
