/*
 * Opens the target of the first header picture through navigationState, passing 淘礼金 for both
 * labels.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.view.View

import com.alvator.android.mvp.entity.PictureListEntity

class SetHeaderDataClickListener1(
    private val list: List<PictureListEntity>,
    private val activity: GroupBookingActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // An empty list makes the click do nothing.
        if(list.isNotEmpty()) {
            activity.navigationState(list[0], "淘礼金", "淘礼金")
        }
    }
}
