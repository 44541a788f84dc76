/*
 * Shows the balance account screen with two swipeable pages, account details and withdrawal
 * records, linked to a TabLayout. A filter button toggles isScreen and slides the hsv_screen bar
 * by animating its translationY. The button is shown only while the first tab is selected. Leaving
 * the first tab closes an open filter bar before hiding the button. screenList exposes the filter
 * RadioGroup to other classes.
 */
package com.alvator.android.mvp.view.my

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hjq.bar.TitleBar
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.my.fragment.AccountDetailsFragment
import com.alvator.android.mvp.view.my.fragment.WithdrawDetailsFragment

import java.util.ArrayList

//余额账户明细
class AccountDetailsActivity : BaseActivity<IEmptyView, EmptyPresenter>() {

    /**
     * True after screenStart and false after screenEnd; the button click and tab changes read it
     * to choose which animation to run.
     */
    var isScreen: Boolean = false

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_details
    }

    override fun initData(savedInstanceState: Bundle?) {

        val titleBar: TitleBar = findViewById(R.id.titleBar)
        setMyActionBar(titleBar, null)


        val viewFragmentList = ArrayList<Fragment>()

        //设置标签
        val labelList = ArrayList<String>()
        labelList.add("账户明细")
        labelList.add("提现记录")

        // Fragment order must match labelList, since the tab strategy names the tab at each
        // position with labelList[position].
        viewFragmentList.add(AccountDetailsFragment())
        viewFragmentList.add(WithdrawDetailsFragment())

        val adapter: ViewPagerFragmentStateAdapter =
            ViewPagerFragmentStateAdapter((mContext as FragmentActivity), viewFragmentList)
        findViewById<ViewPager2>(R.id.vp).adapter = adapter

        //将TabLayout 和 ViewPager2 关联起来
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), findViewById(R.id.vp),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.setText(labelList[position])
            }).attach()
        // A limit equal to the page count, here 2, keeps both fragments alive instead of
        // recreating them on swipes.
        findViewById<ViewPager2>(R.id.vp).offscreenPageLimit = labelList.size

        //筛选框
        findViewById<TextView>(R.id.tv_screen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isScreen) {
                    screenEnd()
                } else {
                    screenStart()
                }
            }
        })

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 is the account details page, the only page where the filter button is
                // shown.
                if (tab != null && tab.position == 0) {
                    findViewById<TextView>(R.id.tv_screen).visibility = View.VISIBLE
                } else {
                    if (isScreen) {
                        screenEnd()
                    }
                    findViewById<TextView>(R.id.tv_screen).visibility = View.GONE
                }

            }
            override fun onTabUnselected(p0: TabLayout.Tab?) {
                if (p0 != null) {
                    if (p0.position == 0) {
                        findViewById<TextView>(R.id.tv_screen).visibility = View.VISIBLE
                    }
                }
            }
            override fun onTabReselected(p0: TabLayout.Tab?) {}
        })
    }

    /**
     * Looks up the filter RadioGroup on each call, so callers outside the activity can read or
     * listen to the filter choice.
     */
    fun screenList(): RadioGroup {
        return findViewById<RadioGroup>(R.id.rg_screen)
    }

    private fun screenEnd() {
        isScreen = false
        // Animates back to translationY 0, the bar's laid-out position.
        val objectAnimator = ObjectAnimator.ofFloat(
            findViewById<HorizontalScrollView>(R.id.hsv_screen), "translationY",
            0f
        )
        // With auto-cancel, starting this animator cancels any running animator on the same target
        // and property, so quick taps do not leave two animations fighting.
        objectAnimator.setAutoCancel(true)
        objectAnimator.duration = 300
        objectAnimator.startDelay = 50
        objectAnimator.start()
    }

    private fun screenStart() {
        isScreen = true
        val objectAnimator = ObjectAnimator.ofFloat(
            findViewById<HorizontalScrollView>(R.id.hsv_screen), "translationY",
            -findViewById<HorizontalScrollView>(R.id.hsv_screen).height.toFloat()
        )
        objectAnimator.setAutoCancel(true)
        objectAnimator.duration = 300
        objectAnimator.startDelay = 50
        objectAnimator.start()
    }
}
