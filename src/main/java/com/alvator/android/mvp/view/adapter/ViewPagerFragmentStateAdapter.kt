/*
 * Serves an activity-hosted ViewPager2 from a fixed list of fragments. The page count is the list
 * size, and each page returns the fragment stored at that index. The list is read on every call,
 * so reassigning fragments changes the pages the adapter reports.
 */
package com.alvator.android.mvp.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.util.ArrayList

class ViewPagerFragmentStateAdapter : FragmentStateAdapter {

    var fragments: List<Fragment> = ArrayList()

    constructor(
        fragmentActivity: FragmentActivity) : super(fragmentActivity) {

    }

    constructor(
        fragmentActivity: FragmentActivity,
        f: List<Fragment>
    ) : this(fragmentActivity) {
        fragments = f
    }

    /**
     * The pager asks only for positions below getItemCount, so the index stays within the list.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {

        return fragments.size
    }
}
