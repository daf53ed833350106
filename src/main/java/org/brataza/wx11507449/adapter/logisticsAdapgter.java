/*
 * Shows each tracking entry's time and remark in an item_logistics row, in list order.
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
import org.brataza.wx11507449.bean.Logistics;

/**
 * 物流跟踪：时间和说明
 */
public class logisticsAdapgter extends BaseAdapter {
    Context context;
    List<Logistics> list;

    public logisticsAdapgter(Context context, List<Logistics> list) {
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
        // Ids are list positions, so they shift when entries change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row still holds the previous entry's text, so both texts are rewritten on
        // every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_logistics, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_tv_time)).setText(list.get(position).time);
        ((TextView) view.findViewById(R.id.item_tv_remark)).setText(list.get(position).remark);
        return view;
    }
}
