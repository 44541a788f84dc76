/*
 * Shows a list of categories in a RecyclerView, one row per Category with its name and a picture
 * loaded by Glide. onCreateViewHolder inflates a row and the holder caches its views once.
 * onBindViewHolder fills those views and wires the row click to an optional listener, which
 * receives the position, the name and the category id.
 */
package com.alvator.android.mvp.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvator.android.R;
import com.alvator.android.mvp.entity.Category;

import java.util.List;

public class HomeAllCatergoryPopWindowRvAdapter extends RecyclerView.Adapter<HomeAllCatergoryPopWindowRvAdapter.AllCatergoryViewHolder> {

    /**
     * Stored as passed, so later changes to this list appear only after the adapter is notified of
     * them.
     */
    private List<Category> datas;
    private ICategoryRvItemClickClick clickClickListener;

    /**
     * The listener is checked when a click happens, so it can be set or replaced after rows are
     * bound.
     */
    public void setClickClickListener(ICategoryRvItemClickClick clickClickListener) {
        this.clickClickListener = clickClickListener;
    }

    public HomeAllCatergoryPopWindowRvAdapter(List<Category> datas){
        this.datas = datas;
    }

    @NonNull
    @Override
    public AllCatergoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_popwindow_all_catergory,parent,false);
        return new AllCatergoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllCatergoryViewHolder holder, int position) {
        String name = datas.get(position).getCategoryName();
        String image = datas.get(position).getPicture();
        String categoryId = datas.get(position).getCategoryId();
        holder.tvCategoryName.setText(name);
        // A null or empty image clears the image view.
        if (!TextUtils.isEmpty(image)) {
            Glide.with(holder.ivCategoryImg.getContext()).load(image).into(holder.ivCategoryImg);
        } else {
            // Clearing cancels any load still pending for a recycled holder, so a picture meant
            // for an earlier row cannot land here after the reset.
            Glide.with(holder.ivCategoryImg.getContext()).clear(holder.ivCategoryImg);
            holder.ivCategoryImg.setImageDrawable(null);
        }
        // The click handler is replaced on every bind and keeps the position, name and id read at
        // that bind.
        holder.llItemRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickClickListener != null){
                    clickClickListener.itemClick(position,name,categoryId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, so onBindViewHolder is never called while the list is null.
        return datas == null ? 0 : datas.size();
    }

    static class AllCatergoryViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCategoryImg;
        TextView tvCategoryName;
        LinearLayout llItemRootView;
        public AllCatergoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCategoryImg = itemView.findViewById(R.id.iv_category_img);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            llItemRootView = itemView.findViewById(R.id.ll_item_root_view);
        }
    }

    public interface ICategoryRvItemClickClick{
        void itemClick(int position,String name,String typeId);
    }
}
