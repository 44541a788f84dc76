/*
 * Holds a row that hosts a ViewPager2 and a TabLayout, found by id once at construction and
 * exposed as public fields.
 */
package com.alvator.android.mvp.view.adapter.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.alvator.android.R;

public class HomePageViewHolder extends RecyclerView.ViewHolder {
    public ViewPager2 mViewPager;
    public TabLayout tabLayout;

    public HomePageViewHolder(@NonNull View itemView) {
        super(itemView);
        // The cast throws ClassCastException if the view with this id is not a ViewPager2.
        mViewPager = (ViewPager2) itemView.findViewById(R.id.vp_main);
        tabLayout = itemView.findViewById(R.id.tl_group_booking);
    }
}
