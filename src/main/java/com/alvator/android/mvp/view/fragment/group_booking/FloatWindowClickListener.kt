/*
 * Handles a tap on the floating window by asking the fragment's presenter to share the window's
 * product, then logging the click with its relation, product and numIid fields. If the presenter
 * is null, the share is skipped but the log is still sent.
 */
package com.alvator.android.mvp.view.fragment.group_booking

import android.view.View

import com.alvator.android.mvp.entity.FloatWindowDTO
import com.alvator.android.utils.AliUtils

class FloatWindowClickListener(
    private val floatWindow: FloatWindowDTO,
    private val fragment: HomeGroupBookingFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.mPresenter?.userShare(
            floatWindow.relationId,
            floatWindow.sourceType,
            floatWindow.productId,
            floatWindow.productName,
            floatWindow.numIid)
        AliUtils.sendAliyunSlsClickLog("","点击浮窗",
            "拼团-首页","拼团浮窗", floatWindow.relationId, floatWindow.productId,
            floatWindow.productName,floatWindow.numIid)
    }
}
