/*
 * Shows the agreement screen: a fixed layout with a title bar and no presenter, since getPresenter
 * returns null.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle

import com.hjq.bar.TitleBar
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter

class AboutAgreementActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_agreement
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The titleBar view must exist in activity_about_agreement, or this non-null typed
        // assignment throws.
        val titleBar: TitleBar = findViewById(R.id.titleBar)
        setMyActionBar(titleBar, null)

    }
}
