/*
 * Grid adapter showing the values of one product attribute, picked by attrIndex from the full attr
 * list, each as a CheckBox. Tapping an unchecked box makes it the only checked value of that
 * attribute. The handler then walks every attribute's values and builds a comma-joined string of
 * values_all and a JSON array of name/value pairs. Both go to the AttrSelecter callback. Because
 * attr is shared with the grids for the other attributes, every grid's ischeck flags feed the
 * summary.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.CommodityDetailInfo;
import org.brataza.wx11507449.utils.AttrSelecter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCarSelectGridAdapter extends BaseAdapter {
    Context context;
    int attrIndex;
    List<CommodityDetailInfo.Attr> attr;
    List<CommodityDetailInfo.Value> value;
    String product_attr;
    AttrSelecter select;
    List<CommodityDetailInfo.AttrPriceStock> attr_price_stock;

    public AddCarSelectGridAdapter(Context context, int attrIndex, List<CommodityDetailInfo.Attr> attr,
                                   AttrSelecter select, String product_attr) {
        this.context = context;
        this.attrIndex = attrIndex;
        this.attr = attr;
        this.select = select;
        this.product_attr = product_attr;
        // value is the list held inside attr, so flag changes made here are seen when the summary
        // is built from attr.
        this.value = attr.get(attrIndex).value;
    }

    @Override
    public int getCount() {
        return value.size();
    }

    @Override
    public Object getItem(int i) {
        return value.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_commodity_pop_grid, parent, false);
        }
        CheckBox item_cb = (CheckBox) view.findViewById(R.id.item_cb);
        item_cb.setText(value.get(i).attr_value);
        // Checked state is reapplied from the model on each bind, because a recycled view may
        // carry another position's state.
        item_cb.setChecked(value.get(i).ischeck);
        // The position is kept in the tag so the click handler knows which value was tapped.
        item_cb.setTag(i);
        item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                CheckBox cb = (CheckBox) v;
                // The box toggles before onClick runs, so unchecked here means the selected value
                // was tapped again; it is rechecked, the selection stays and no callback fires.
                if (!cb.isChecked()) {
                    cb.setChecked(true);
                } else {
                    // Clears each flag of this attribute and sets the tapped one, so one value per
                    // attribute is chosen.
                    for (int j = 0; j < value.size(); j++) {
                        value.get(j).ischeck = false;
                        value.get(tag).ischeck = true;
                    }

                    // 开始封装数据
                    JSONArray attr_arr = new JSONArray();
                    // Rebuilt from scratch on each selection; chosen values with values_all "12"
                    // and "34" give "12,34".
                    product_attr = "";
                    for (int j = 0; j < attr.size(); j++) {
                        for (int k = 0; k < attr.get(j).value.size(); k++) {
                            JSONObject jsonObject = new JSONObject();
                            if (attr.get(j).value.get(k).ischeck) {
                                try {
                                    jsonObject.put("name", attr.get(j).name);
                                    jsonObject.put("value", attr.get(j).value.get(k).attr_value);
                                    attr_arr.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (product_attr.equals("")) {
                                    product_attr = attr.get(j).value.get(k).values_all;
                                } else {
                                    product_attr = product_attr + "," + attr.get(j).value.get(k).values_all;
                                }
                            }
                        }
                    }
                    select.selecter(product_attr, attr_arr.toString());
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }
}
