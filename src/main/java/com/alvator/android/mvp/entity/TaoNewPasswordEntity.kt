/*
 * Holds a record of text values, each defaulting to empty, so an instance can be built with no
 * arguments.
 */
package com.alvator.android.mvp.entity

/**
 * Equality, hashing and copy come from all thirteen fields; since they are var, changing one also
 * changes the hash code.
 */
data class TaoNewPasswordEntity(
    var category_id: String = "",
    var commission_rate: String = "",
    var coupon_click_url: String = "",
    var coupon_end_time: String = "",
    var coupon_info: String = "",
    var coupon_remain_count: String = "",
    var coupon_short_url: String = "",
    var coupon_start_time: String = "",
    var coupon_total_count: String = "",
    var coupon_type: String = "",
    var num_iid: String = "",
    var tbk_pwd: String = "",
    var h5Path: String = ""
)
