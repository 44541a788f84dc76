/*
 * isCheckbox is a read-only view of checkbox, so changing checkbox changes both.
 */
package com.alvator.android.mvp.entity

/**
 * 兴趣标签；checkbox 为本地的选中状态
 */
class InterestListEntity {
    var interestId = ""
    var interestDesc = ""
    var interestImgUrl = ""
    var checkbox = false

    val isCheckbox: Boolean
        get() = checkbox
}
