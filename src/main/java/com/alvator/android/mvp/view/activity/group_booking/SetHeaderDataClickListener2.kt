/*
 * Opens the target of the second header picture through navigationState, passing 淘礼金 for both
 * labels.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.view.View

import com.alvator.android.mvp.entity.PictureListEntity

class SetHeaderDataClickListener2(
    private val list: List<PictureListEntity>,
    private val activity: GroupBookingActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The list needs at least two pictures; with one or none the click is ignored.
        if(list.size > 1) {
            activity.navigationState(list[1], "淘礼金", "淘礼金")
        }
    }
}
