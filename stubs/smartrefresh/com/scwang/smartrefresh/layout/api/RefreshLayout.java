// A small stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

/** What the refresh and load-more listeners receive. */
public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMore(int delayed);
}
