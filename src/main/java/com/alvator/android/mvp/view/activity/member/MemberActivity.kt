/*
 * Shows a screen from the activity_member layout; no presenter is attached, since getPresenter
 * returns null, and initData loads nothing.
 */
package com.alvator.android.mvp.view.activity.member

import android.os.Bundle

import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter

class MemberActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_member
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {

    }
}
