/*
 * Shows the layout fragment_child_item_group_booking with no presenter and no data loading,
 * because getPresenter returns null and initData does nothing.
 */
package com.alvator.android.mvp.view.fragment

import android.os.Bundle

import com.alvator.android.R
import com.alvator.android.base.BaseFragment
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter

class ChildItemGroupBooking : BaseFragment<IEmptyView, EmptyPresenter>() {

    override fun getPresenter(): EmptyPresenter? = null

    override fun getLayoutId(): Int = R.layout.fragment_child_item_group_booking

    override fun initData(savedInstanceState: Bundle?) {

    }

}
