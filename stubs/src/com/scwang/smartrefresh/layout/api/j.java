// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (com.scwang.smartrefresh.layout.api),
// under the letter name the app imports.
package com.scwang.smartrefresh.layout.api;

/** A pull-to-refresh container: t() ends a refresh, o() ends a load-more. */
public interface j {
    j t();

    j o();
}
