/*
 * Lists search keywords as plain text cells, one per string in list order; SearchHistoryAdapter
 * reuses it for history.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;

/**
 * 热门搜索网格
 */
public class GridSearchAdapter extends BaseAdapter {
    Context context;
    List<String> list;

    public GridSearchAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The cell view is later cast whole to TextView, so item_search_key's root must be a
        // TextView.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_key, parent, false);
        }
        ((TextView) view).setText(list.get(position));
        return view;
    }
}
