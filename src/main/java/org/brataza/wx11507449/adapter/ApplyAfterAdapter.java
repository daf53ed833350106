/*
 * Binds order line items to item_apply_aftersale rows, each showing the product image, name and
 * quantity. A row view is inflated once and then reused, but its child views are looked up again
 * on every bind because no holder is kept. The list is read live, so callers must call
 * notifyDataSetChanged after changing it.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.OrderShop;

public class ApplyAfterAdapter extends BaseAdapter {
    Context context;
    List<OrderShop> list;

    public ApplyAfterAdapter(Context context, List<OrderShop> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_apply_aftersale,viewGroup,false);
        }
        LinearLayout item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
        ImageView item_shop_img = (ImageView) view.findViewById(R.id.item_shop_img);
        TextView item_shop_name = (TextView) view.findViewById(R.id.item_shop_name);
        TextView iten_shop_num = (TextView) view.findViewById(R.id.iten_shop_num);

        // Only the first row shows the item_ll block and every other row hides it with GONE. Both
        // branches set visibility explicitly because a reused view may come from either kind of
        // row.
        if (i == 0){
            item_ll.setVisibility(View.VISIBLE);
        }else {
            item_ll.setVisibility(View.GONE);
        }
        // The image URL is a fixed host prefix joined with the item's bigimage path, and crossFade
        // fades the loaded image in.
        Glide.with(context).load("http://img.storefront.example/"+list.get(i).bigimage).crossFade().into(item_shop_img);
        item_shop_name.setText(list.get(i).products_name);
        // Quantity is shown as "x " followed by the raw value, so 3 becomes "x 3".
        iten_shop_num.setText("x "+list.get(i).products_quantity);
        return view;
    }
}
