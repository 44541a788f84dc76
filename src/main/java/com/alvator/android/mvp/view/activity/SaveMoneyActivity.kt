/*
 * Shows the activity_save_money layout with no presenter. initData only sets up the title bar with
 * a null title, leaving the rest of the screen as inflated.
 */
package com.alvator.android.mvp.view.activity

import android.os.Bundle
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import kotlinx.android.synthetic.main.activity_save_money.*

class SaveMoneyActivity : BaseActivity<IEmptyView, EmptyPresenter>() {
    override fun getLayoutId(): Int =R.layout.activity_save_money


    override fun getPresenter(): EmptyPresenter? =null


    override fun initData(savedInstanceState: Bundle?) {
        setMyActionBar(titleBar,null)
    }
}
