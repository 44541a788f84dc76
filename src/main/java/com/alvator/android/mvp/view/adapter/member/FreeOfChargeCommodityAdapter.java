/*
 * Feeds a RecyclerView with a seemingly endless row of commodity cards by reporting
 * Integer.MAX_VALUE items and mapping each position back onto the real list with a modulo. setData
 * replaces the list and refreshes the view. Each bound card shows the wireless sale price with a
 * currency sign and the main picture, loaded by Glide with rounded corners. Tapping a card hands
 * its entity to the registered listener.
 */
package com.alvator.android.mvp.view.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvator.android.MyApplication;
import com.alvator.android.R;
import com.alvator.android.mvp.entity.OneYuanToBuyCommodityEntity;
import com.alvator.android.utils.DensityUtils;
import com.alvator.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播日常领取商品
 */
public class FreeOfChargeCommodityAdapter extends RecyclerView.Adapter<FreeOfChargeCommodityAdapter.BaseViewHolder> {

    private Context mContent;
    /**
     * Starts as an empty list, so binding that happens before setData draws blank cards instead of
     * reading items.
     */
    private List<OneYuanToBuyCommodityEntity> mData = new ArrayList<>();
    private IItemClickListener onItemClickListener;
    private RequestOptions options;

    public FreeOfChargeCommodityAdapter(Context mContent) {
        this.mContent = mContent;
        // Built once and reused for every image load: an 8 dp corner radius, converted to pixels
        // through the application context.
        options=RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.INSTANCE.dip2px(MyApplication.Companion.instance(), 8)));

    }
    public void setData(List<OneYuanToBuyCommodityEntity> list) {
        mData=list;
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(IItemClickListener l) {
        this.onItemClickListener = l;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_free_of_charge_commodity, viewGroup, false);
        return new BaseViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        try {
            if (!mData.isEmpty()) {
                // Wraps the huge adapter position onto the real list; with 3 items, position 7
                // shows index 7 % 3 = 1.
                OneYuanToBuyCommodityEntity oneYuanToBuyCommodityEntity = mData.get(position % mData.size());
                holder.tv_original_price.setText("¥"+ StringUtils.INSTANCE.convertNumFormat(oneYuanToBuyCommodityEntity.getWirelessSalePrice()));
                Glide.with(mContent).load(oneYuanToBuyCommodityEntity.getMainPicUrl()).apply(options).into(holder.img_pic);
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                holder.itemView.setOnClickListener(v ->{
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClickListener(oneYuanToBuyCommodityEntity);
                    }
                });
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reports an effectively unbounded count so scrolling never reaches an end. The count does
        // not depend on mData, because onBindViewHolder folds every position back with the modulo.
        return Integer.MAX_VALUE;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView tv_original_price;
        ImageView img_pic;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_original_price=itemView.findViewById(R.id.tv_original_price);
            img_pic=itemView.findViewById(R.id.img_pic);
        }
    }

    public interface IItemClickListener {
        void OnItemClickListener(OneYuanToBuyCommodityEntity oneYuanToBuyCommodityEntity);
    }
}
