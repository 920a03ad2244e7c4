// Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (com.scwang.smartrefresh.layout.listener).
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    /** The content was pulled up past its end. */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);

    /** The content was pulled down past its top. */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
