// A small stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), written from the app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Lays out its children in a line (a ClassicsHeader child is shown only while refreshing). Pulling the content
 * past its start calls the refresh listener; pulling past its end (or, with auto load-more, scrolling to the end)
 * calls the load-more listener, until finishLoadMoreWithNoMoreData / setNoMoreData(true). Release a pull after
 * 60dp to trigger it.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mPureScrollMode;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownPos;
    private int mDragDirection; // 1: pulling for refresh, -1: pulling for load-more, 0: none
    private final ViewTreeObserver.OnScrollChangedListener mAutoLoadMore = () -> {
        View scrollable = findScrollable(this);
        if (mEnableAutoLoadMore && isShown() && scrollable != null && canScroll(scrollable, -1) && !canScroll(scrollable, 1)) loadMore();
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** SmartRefreshHorizontal pulls sideways. */
    protected boolean isHorizontal() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showHeader(false);
    }

    // ---- settings ----

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** Over-scroll effects are not drawn by this stand-in. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    /** Over-scroll effects are not drawn by this stand-in. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    /** Pure scroll mode turns refresh and load-more off. */
    public SmartRefreshLayout setEnablePureScrollMode(boolean enabled) {
        mPureScrollMode = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    // ---- refresh and load-more ----

    /** Starts a refresh as if pulled; the listener runs on the next main-loop turn. */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mPureScrollMode || mRefreshing || mLoading) return false;
        mRefreshing = true;
        showHeader(true);
        post(() -> {
            if (mRefreshing && mRefreshListener != null) mRefreshListener.onRefresh(this);
        });
        return true;
    }

    private void loadMore() {
        if (!mEnableLoadMore || mPureScrollMode || mNoMoreData || mRefreshing || mLoading) return;
        mLoading = true;
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    /** A finished refresh also clears the no-more-data state. */
    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored and the header is hidden at once, where the library closes
        // its header with an animation.
        mRefreshing = false;
        mNoMoreData = false;
        showHeader(false);
        return this;
    }

    public SmartRefreshLayout finishRefreshWithNoMoreData() {
        finishRefresh(true);
        mNoMoreData = true;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        // The success flag is ignored: with no footer there is no failed state to show, so either
        // outcome just ends loading.
        return finishLoadMore();
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        postDelayed(this::finishLoadMore, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    private void showHeader(boolean show) {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof ClassicsHeader) getChildAt(i).setVisibility(show ? VISIBLE : GONE);
    }

    // ---- gestures ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mAutoLoadMore);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mAutoLoadMore);
        super.onDetachedFromWindow();
    }

    private float pos(MotionEvent event) {
        return isHorizontal() ? event.getX() : event.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackDrag(event);
        return true;
    }

    /** Follows a pull; on release past the trigger distance it refreshes or loads more. */
    private boolean trackDrag(MotionEvent event) {
        // Unlike the library, nothing moves with the finger here. Only the distance from the down
        // position is measured, and the pull's action is chosen on release.
        float delta = pos(event) - mDownPos;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = pos(event);
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection != 0) break;
                View scrollable = findScrollable(this);
                if (delta > mTouchSlop && mEnableRefresh && (scrollable == null || !canScroll(scrollable, -1))) mDragDirection = 1;
                else if (delta < -mTouchSlop && mEnableLoadMore && (scrollable == null || !canScroll(scrollable, 1))) mDragDirection = -1;
                break;
            case MotionEvent.ACTION_UP:
                if (mDragDirection == 1 && delta >= mTriggerDistance) autoRefresh();
                else if (mDragDirection == -1 && -delta >= mTriggerDistance) loadMore();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                break;
        }
        return mDragDirection != 0;
    }

    private boolean canScroll(View view, int direction) {
        return isHorizontal() ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction);
    }

    /** The first scrolling view inside the content (the content itself when it scrolls). */
    private static View findScrollable(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
