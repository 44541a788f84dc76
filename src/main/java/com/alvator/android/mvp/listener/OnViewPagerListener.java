package com.alvator.android.mvp.listener;

/**
 *    description : 监听ViewPager的滑动
 */
public interface OnViewPagerListener {
    /**
     * 初始化完成的回调
     */
    void onInitComplete();
    /**
     * 释放视频的回调
     */
    void onPageRelease(boolean isNext, int position);

    /*
     * 选中的回调
     */
    void onPageSelected(int position, boolean isBottom);
}
