/*
 * One page of video goods. list starts as an empty ArrayList, so it is non-null unless setList is
 * given null. pageNum starts at 0 and hasNextPage at false until they are set.
 */
package com.alvator.android.mvp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 抖音视频商品的分页数据
 */
public class GetRedPacketByClickEnity {

    private List<TikTokGoodsEnity> list = new ArrayList<>();
    private int pageNum;
    private boolean hasNextPage;

    public List<TikTokGoodsEnity> getList() {
        return list;
    }

    public void setList(List<TikTokGoodsEnity> list) {
        this.list = list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
