/*
 * Caches a row's two text views, a title and a small title, found by id once when the holder is
 * built and exposed as public fields for binding code.
 */
package com.alvator.android.mvp.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvator.android.R;

public class HomePageTitleViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_title_two;
    public TextView tv_small_title_two;

    public HomePageTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_title_two = itemView.findViewById(R.id.tv_title_two);
        tv_small_title_two = itemView.findViewById(R.id.tv_small_title_two);
    }
}
