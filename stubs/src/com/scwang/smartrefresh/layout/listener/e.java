// Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (com.scwang.smartrefresh.layout.listener),
// under the letter names the app implements.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.j;

public interface e {
    /** onLoadMore: the content was pulled up past its end. */
    void a(@NonNull j refreshLayout);

    /** onRefresh: the content was pulled down past its top. */
    void c(@NonNull j refreshLayout);
}
