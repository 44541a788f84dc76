/*
 * Plain mutable holder. Every text field defaults to an empty string and remindTime to 0.
 */
package com.alvator.android.mvp.entity

/**
 * 拼团弹窗的内容；remindTime 为倒计时(毫秒)，不大于 0 时不显示倒计时
 */
class GroupBookingDialogEntity {
    var remindTime = 0L
    var cashGiftRecordId = ""
    var imgHead = ""
    var inviteCode = ""
    var userName = ""
    var money = ""
}
