/*
 * Adapts a product's promotion list into red text labels for the horizontal list nested in each
 * product grid cell, with each label showing one promotion's name.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.ShopListInfo;

/**
 *  RecyclerView  商品列表中商品活动列表适配器
 *
 */

public class CommoditylistRecAdapter extends RecyclerView.Adapter<CommoditylistRecAdapter.MyViewhoder> {

    Context                     context;
    List<ShopListInfo.active> list;

    public CommoditylistRecAdapter(Context context, List<ShopListInfo.active> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewhoder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewhoder(LayoutInflater.from(context).inflate(R.layout.item_text_red, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewhoder holder, int position) {
        holder.item_tv.setText(list.get(position).name);
    }

    @Override
    public int getItemCount() {
        // At most three promotions are shown. A list of five gives a count of 3, so positions 3
        // and 4 are never bound, while shorter lists show every entry. CommodityRecAdapter creates
        // this adapter only after checking that the list is non-null and non-empty.
        if (list.size() <= 3) {
            return list.size();
        } else {
            return 3;
        }
    }

    /**
     * Caches the single label view of a row.
     */
    public class MyViewhoder extends RecyclerView.ViewHolder {
        TextView item_tv;

        public MyViewhoder(View itemView) {
            super(itemView);
            item_tv = itemView.findViewById(R.id.item_tv);
        }
    }
}
