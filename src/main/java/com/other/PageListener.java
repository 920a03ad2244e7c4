/*
 * Callbacks a paging video list uses to report page release, page selection and completed setup.
 */
package com.other;

public interface PageListener {

    // 释放的监听
    void onPageRelease(boolean isNext, int position);

    // 滚动到当前视频的监听
    void onPageSelected(int position, boolean isBottom);

    //初始化完成的监听
    void onInitComplete();
}
