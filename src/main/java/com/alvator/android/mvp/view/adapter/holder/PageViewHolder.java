/*
 * Caches a row's ViewPager2, TabLayout and image view, each found by id once at construction and
 * exposed as public fields for binding code.
 */
package com.alvator.android.mvp.view.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.alvator.android.R;

public class PageViewHolder extends RecyclerView.ViewHolder {
    public ViewPager2 mViewPager;
    public TabLayout tabLayout;
    public ImageView img_superValueProdImg;
    public PageViewHolder(@NonNull View itemView) {
        super(itemView);
        // The cast throws ClassCastException if the view with this id is not a ViewPager2; a
        // missing id gives null instead.
        mViewPager = (ViewPager2) itemView.findViewById(R.id.vp_main);
        tabLayout = itemView.findViewById(R.id.tl_group_booking);
        img_superValueProdImg = itemView.findViewById(R.id.img_superValueProdImg);
    }
}
