/*
 * Mutable record holding temporary access credentials with an expiry timestamp, a log project and
 * store target, and click-related user attributes, on top of CommonConfig.
 */
package com.alvator.android.mvp.entity

/**
 * Every field defaults to empty or zero, so it can be built without arguments.
 */
data class AliDataEntity(
    var accessKeyId: String = "",
    var accessKeySecret: String = "",
    var endpoint: String = "",
    var expireTimestamp: Long = 0,
    var logStore: String = "",
    var project: String = "",
    var securityToken: String = "",
    
    var clickUserId:String = "",
    var clickPhone:String = "",
    var clickRegisterTime:String = "",
    var clickGender:String = "",
    var clickAgeRange:String = "",
    var clickOpenCardStates:String = "",

    ): CommonConfig()
