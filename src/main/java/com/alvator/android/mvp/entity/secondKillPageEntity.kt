/*
 * Bundles a time id, a description and a default checked position, which is zero unless set.
 */
package com.alvator.android.mvp.entity

data class secondKillPageEntity (
    var mSecondsKillTimeId: String = "",//秒杀时间id
    var mDesc: String = "",
    var defaultCheckedPosition : Int =0
)
