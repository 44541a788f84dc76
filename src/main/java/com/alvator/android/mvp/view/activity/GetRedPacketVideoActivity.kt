/*
 * Shows the activity_get_red_packet_video layout with no presenter. initData is empty, so the
 * screen stays as inflated.
 */
package com.alvator.android.mvp.view.activity

import android.os.Bundle
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter

class GetRedPacketVideoActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    override fun getLayoutId(): Int =R.layout.activity_get_red_packet_video

    override fun getPresenter(): EmptyPresenter? = null

    override fun initData(savedInstanceState: Bundle?) {

    }
}
