/*
 * Only activityList lacks a default, so every construction must pass it, though null is allowed.
 */
package com.alvator.android.mvp.entity

data class SeckillTimeEntity(
    var activityDate: String = "",
    var activityId: String = "",
    var localDate: String = "",
    var activityList: MutableList<Activity>?,
    var activityProducts: PageSeckillEntity? = null
) {

}
