/*
 * Feeds an activity-hosted ViewPager2 of videos. Each page is a new VideoFragment whose arguments
 * carry the position and the URL, item id and thumbnail of the matching VideoPlayEntity. The page
 * count is the size of data.
 */
package com.alvator.android.mvp.view.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alvator.android.mvp.entity.VideoPlayEntity
import com.alvator.android.mvp.view.fragment.VideoFragment
import java.util.ArrayList

class ViewPagerFragmentStateVideoAdapter : FragmentStateAdapter {

    var data: List<VideoPlayEntity> = ArrayList()

    constructor(
        fragmentActivity: FragmentActivity
    ) : super(fragmentActivity) {

    }

    constructor(
        fragmentActivity: FragmentActivity,
        f: List<VideoPlayEntity>
    ) : this(fragmentActivity) {
        data = f
    }

    /**
     * A fresh fragment and Bundle are created on every call. The four key strings are the only
     * link between this data and the fragment's arguments.
     */
    override fun createFragment(position: Int): Fragment {
        val videoFragment = VideoFragment()
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putString("url", data[position].douyinVideoUrl)
        bundle.putString("itemId", data[position].itemId)
        bundle.putString("thumb", data[position].prodMainPic)
        videoFragment.arguments = bundle
        return videoFragment
    }

    override fun getItemCount(): Int {

        return data.size
    }
}
