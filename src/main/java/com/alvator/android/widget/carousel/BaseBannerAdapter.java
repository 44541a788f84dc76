/*
 * Splits item display into creating an empty view and binding one item to it, over a list fixed at
 * construction.
 */
package com.alvator.android.widget.carousel;

import android.view.View;

import java.util.List;

/**
 *@desc  垂直轮播条目适配器
 */
public abstract class BaseBannerAdapter<T> {
    private final List<T> mDatas;

    public BaseBannerAdapter(List<T> datas) {
        this.mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        // Throws if the list is null or position is out of range, so callers stay below getCount.
        return mDatas.get(position);
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}
