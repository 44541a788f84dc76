/*
 * Serves a ViewPager2 hosted inside a Fragment from a list of pre-built fragments. The page count
 * is the list size, and each position returns the stored fragment at that index.
 */
package com.alvator.android.mvp.view.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.util.ArrayList

class ViewPagerFragmentStateMainAdapter : FragmentStateAdapter {
    var fragments: List<Fragment> = ArrayList()

    /**
     * Passing a Fragment makes FragmentStateAdapter use that fragment's child FragmentManager and
     * lifecycle, not an activity's.
     */
    constructor(
        fragment: Fragment
    ) : super(fragment)

    constructor(
        fragment: Fragment,
        f: List<Fragment>
    ) : this(fragment) {
        fragments = f
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {

        return fragments.size
    }
}
