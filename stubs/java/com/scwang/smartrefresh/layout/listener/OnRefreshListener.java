// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// called when a pull down at the top, or autoRefresh(), starts a refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
