// A small stand-in for XBanner (com.stx.xhb.xbanner), written from the app's calls.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of banner pages, one per model: an ImageView each, or the given layout. The XBannerAdapter fills each
 * page; with more than one page it turns to the next page every 5 s between startAutoPlay and stopAutoPlay
 * (started by setBannerData).
 */
public class XBanner extends RelativeLayout {
    private static final int AUTO_PLAY_INTERVAL = 5000;

    private final ViewPager mViewPager;
    private final SparseArray<View> mPages = new SparseArray<>();
    private final List<BaseBannerInfo> mModels = new ArrayList<>();
    private int mItemLayoutId;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mModels.size();
            if (count > 1) {
                // The modulo sends the last page back to page 0 with a smooth scroll across every
                // page, where XBanner keeps looping forward with no visible jump.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike XBanner, this stub draws no indicator dots or title text, and touching the pager
        // does not pause auto play.
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<? extends BaseBannerInfo> models) {
        setBannerData(0, models);
    }

    public void setBannerData(@LayoutRes int layoutResId, List<? extends BaseBannerInfo> models) {
        mItemLayoutId = layoutResId;
        mModels.clear();
        if (models != null) mModels.addAll(models);
        mPages.clear();
        mViewPager.setAdapter(new Pages());
        startAutoPlay();
    }

    /** Sets the adapter that fills each page; pages already created are filled at once. */
    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        for (int i = 0; i < mPages.size(); i++) {
            int position = mPages.keyAt(i);
            adapter.loadBanner(this, mModels.get(position), mPages.valueAt(i), position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void startAutoPlay() {
        stopAutoPlay();
        if (mModels.size() > 1) postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final View page;
            if (mItemLayoutId != 0) {
                page = LayoutInflater.from(getContext()).inflate(mItemLayoutId, container, false);
            } else {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                page = image;
            }
            final Object model = mModels.get(position);
            page.setOnClickListener(v -> {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(XBanner.this, model, v, position);
            });
            container.addView(page);
            mPages.put(position, page);
            if (mAdapter != null) mAdapter.loadBanner(XBanner.this, model, page, position);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            mPages.remove(position);
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
