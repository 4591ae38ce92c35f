// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout): RefreshLayout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
