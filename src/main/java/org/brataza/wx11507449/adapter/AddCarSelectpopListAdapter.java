/*
 * Builds the attribute selection list: one row per attribute, each holding the attribute name and
 * a NoScrollGridView of its values. Each bind creates a new AddCarSelectGridAdapter for that row's
 * index. Every one gets the same attr list, AttrSelecter and starting product_attr, so all rows
 * edit and read the same selection flags.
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
import org.brataza.wx11507449.bean.CommodityDetailInfo;
import org.brataza.wx11507449.utils.AttrSelecter;
import org.brataza.wx11507449.view.NoScrollGridView;

public class AddCarSelectpopListAdapter extends BaseAdapter {
    Context context;
    List<CommodityDetailInfo.Attr> attr;
    AttrSelecter select;
    String product_attr;

    public AddCarSelectpopListAdapter(Context context, List<CommodityDetailInfo.Attr> attr,
                                      AttrSelecter select, String product_attr) {
        this.context = context;
        this.attr = attr;
        this.select = select;
        this.product_attr = product_attr;
    }

    @Override
    public int getCount() {
        return attr.size();
    }

    @Override
    public Object getItem(int i) {
        return attr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        // Row views are reused through ViewHolder tags, but the grid adapter is replaced on each
        // bind so a reused row shows its current attribute.
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_commodity_popup_list, parent, false);
            viewHolder.item_tv_title = (TextView) view.findViewById(R.id.item_tv_title);
            viewHolder.commodity_pop_grid = (NoScrollGridView) view.findViewById(R.id.commodity_pop_grid);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.item_tv_title.setText(attr.get(i).name);
        // product_attr here is the value given to this adapter's constructor; a grid's new summary
        // goes out through select and is not written back here.
        AddCarSelectGridAdapter adapter = new AddCarSelectGridAdapter(context, i, attr, select, product_attr);
        viewHolder.commodity_pop_grid.setAdapter(adapter);
        return view;
    }

    public class ViewHolder {
        TextView item_tv_title;
        NoScrollGridView commodity_pop_grid;
    }
}
