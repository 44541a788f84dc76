/*
 * Holds one daily red packet response: a time string, packet records and two boolean flags.
 */
package com.alvator.android.mvp.entity

/**
 * The record list defaults to null rather than an empty list.
 */
data class DailyRedPacketResult(var currentTime: String = "",
                                var redPacketRecord: List<DailyRedPacket>? = null,
                                var todayIsEnter: Boolean = false,
                                var isChecked: Boolean = false)
