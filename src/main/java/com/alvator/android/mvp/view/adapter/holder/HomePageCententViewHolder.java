/*
 * Caches the views of one content row: a left picture and text views for the title, count,
 * progress, price, original price and buy label. Each is looked up by id once, when the holder is
 * created, so binding code can set them through public fields.
 */
package com.alvator.android.mvp.view.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvator.android.R;

public class HomePageCententViewHolder extends RecyclerView.ViewHolder {
    public ImageView img_left_pic;
    public TextView tv_title;
    public TextView tv_num;
    public TextView tv_color_progress;
    public TextView tv_progress;
    public TextView tv_money;
    public TextView tv_original_price;
    public TextView tv_panic_buying;

    /**
     * findViewById returns null for any id missing from the inflated layout.
     */
    public HomePageCententViewHolder(@NonNull View itemView) {
        super(itemView);
        img_left_pic = itemView.findViewById(R.id.img_left_pic);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_num = itemView.findViewById(R.id.tv_num);
        tv_color_progress = itemView.findViewById(R.id.tv_color_progress);
        tv_progress = itemView.findViewById(R.id.tv_progress);
        tv_money = itemView.findViewById(R.id.tv_money);
        tv_original_price = itemView.findViewById(R.id.tv_original_price);
        tv_panic_buying = itemView.findViewById(R.id.tv_panic_buying);
    }
}
