/*
 * Reuses GridSearchAdapter unchanged, so each history entry is drawn with the same item_search_key
 * cell.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;

import java.util.List;

/**
 * 搜索历史列表：与热门搜索同样的一行文字
 */
public class SearchHistoryAdapter extends GridSearchAdapter {

    public SearchHistoryAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
