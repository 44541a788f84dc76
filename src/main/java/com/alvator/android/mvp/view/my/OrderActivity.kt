/*
 * Shows order records in four tabs hosted by a ViewPager2, with one OrderFragment per tab.
 * initData reads the starting tab from the "pos" extra. The title bar's left button closes the
 * screen and the right one opens OrderSearchActivity. One fragment is built for each title, using
 * the title's index. A TabLayoutMediator labels the tabs from the same titles list, and then the
 * pager jumps to the requested tab.
 */
package com.alvator.android.mvp.view.my

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.alvator.android.R
import com.alvator.android.base.BaseActivity
import com.alvator.android.mvp.listener.IEmptyView
import com.alvator.android.mvp.persenter.EmptyPresenter
import com.alvator.android.mvp.view.adapter.ViewPagerFragmentStateAdapter
import com.alvator.android.mvp.view.my.fragment.OrderFragment

import android.view.View

/**
 * 功能描述：订单记录
 */
class OrderActivity : BaseActivity<IEmptyView, EmptyPresenter>() {

    /**
     * Index of the tab shown first; 0, the first title, when no "pos" extra is given.
     */
    private var position = 0

    override fun initData(savedInstanceState: Bundle?) {
        intent.extras?.let {
            position = it.getInt("pos", 0) // 位置
        }

        /*-- 事件 --*/
        findViewById<TitleBar>(R.id.titleBar).setPadding(30, 0, 0, 0)
        findViewById<TitleBar>(R.id.titleBar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?){
                gotoFinish()
            }

            override fun onRightClick(v: View?) {
                gotoActivity(mContext, OrderSearchActivity().javaClass, false)
            }

            override fun onTitleClick(v: View?) {}
        })

        /*-- 适配 --*/
        val listFm = mutableListOf<Fragment>()

        val titles = mutableListOf<String>()
        titles.add("全部")
        titles.add("待返利")
        titles.add("已返利")
        titles.add("已失效")

        // Fragment index i matches the title at i, so OrderFragment.getInstance(1) backs the
        // second title.
        for (i in titles.indices) {
            listFm.add(OrderFragment.getInstance(i))
        }

        findViewById<ViewPager2>(R.id.vp).adapter = ViewPagerFragmentStateAdapter(mContext as FragmentActivity, listFm)
        // With the limit equal to the tab count, 4, all pages are kept rather than recreated when
        // swiping.
        findViewById<ViewPager2>(R.id.vp).offscreenPageLimit = titles.size

        // The lambda's position is the index of the tab being labeled, not the field of the same
        // name.
        val tabLayoutMediator = TabLayoutMediator(findViewById(R.id.tabLayout), findViewById<ViewPager2>(R.id.vp)) { tab, position ->
            tab.text = titles[position]
        }
        // attach must come after the adapter is set, since the mediator builds its tabs from the
        // pager's adapter.
        tabLayoutMediator.attach()

        // Passing false skips the scroll animation, so the screen opens directly on the requested
        // tab.
        findViewById<ViewPager2>(R.id.vp).setCurrentItem(position, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun getPresenter(): EmptyPresenter? {
        return null
    }

}
