/*
 * Handles a click on the group-booking floating window. It asks the presenter to run userShare
 * with the window's relation, source and product fields, then sends a click log carrying the same
 * identifiers.
 */
package com.alvator.android.mvp.view.activity.group_booking

import android.view.View

import com.alvator.android.mvp.entity.FloatWindowDTO
import com.alvator.android.utils.AliUtils

class HomeGroupBookingClickListener(
    private val floatWindow: FloatWindowDTO,
    private val activity: GroupBookingActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.mPresenter?.userShare(
            floatWindow.relationId,
            floatWindow.sourceType,
            floatWindow.productId,
            floatWindow.productName,
            floatWindow.numIid
        )
        // The log is sent even when mPresenter is null and the share call is skipped.
        AliUtils.sendAliyunSlsClickLog("", "点击浮窗", "拼团-活动页", "拼团浮窗", floatWindow.relationId,
            floatWindow.productId, floatWindow.productName, floatWindow.numIid)
    }
}
