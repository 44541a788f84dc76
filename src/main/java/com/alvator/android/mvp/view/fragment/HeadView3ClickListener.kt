/*
 * On click, posts a sticky MainEvent(2) to the default EventBus, so later subscribers still
 * receive it.
 */
package com.alvator.android.mvp.view.fragment

import android.view.View
import com.alvator.android.mvp.event.MainEvent
import org.greenrobot.eventbus.EventBus

internal object HeadView3ClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        EventBus.getDefault().postSticky(MainEvent(2))
    }
}
