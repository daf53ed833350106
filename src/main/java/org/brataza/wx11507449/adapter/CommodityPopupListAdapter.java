/*
 * Shows filter groups, each titled with its name and holding a grid of checkboxes for its options.
 * Tapping a box writes the new state straight into the option's ischeck, so the list passed in
 * holds the current selection for whoever reads it later.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.ShopCatelistInfo;
import org.brataza.wx11507449.view.NoScrollGridView;

/**
 * 商品筛选弹窗的属性分组，每组一个可多选的网格，勾选记在ischeck上
 */
public class CommodityPopupListAdapter extends BaseAdapter {
    Context context;
    List<ShopCatelistInfo> list;

    public CommodityPopupListAdapter(Context context, List<ShopCatelistInfo> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reused rows are rebound below: the title and a new GridAdapter are set on every call, so
        // a row shows the current group's options.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_commodity_popup_list, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_tv_title)).setText(list.get(position).name);
        ((NoScrollGridView) view.findViewById(R.id.commodity_pop_grid)).setAdapter(new GridAdapter(list.get(position).items));
        return view;
    }

    /**
     * One group's options; inflates cells with the outer adapter's context.
     */
    class GridAdapter extends BaseAdapter {
        List<ShopCatelistInfo.ShopCataItem> items;

        GridAdapter(List<ShopCatelistInfo.ShopCataItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_commodity_pop_grid, parent, false);
            }
            CheckBox item_cb = (CheckBox) view.findViewById(R.id.item_cb);
            item_cb.setText(items.get(position).name);
            // Restores the stored state because grid cells are reused across options.
            item_cb.setChecked(items.get(position).ischeck);
            // A click listener, not a checked-change listener, so the setChecked above doesn't
            // fire a handler left from the cell's earlier option and overwrite that option's
            // state.
            item_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By click time the CheckBox has already toggled, so isChecked is the new
                    // state.
                    items.get(position).ischeck = ((CheckBox) v).isChecked();
                }
            });
            return view;
        }
    }
}
