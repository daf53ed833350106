/*
 * Shows each saved product with its image, name, buyer count and price, reusing the item_footprint
 * row layout.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.CommodityInfo;

/**
 * 我的收藏列表；点击和侧滑删除由MyCollectActivity处理
 */
public class MyCollectAdapter extends BaseAdapter {
    Context context;
    List<CommodityInfo> list;

    public MyCollectAdapter(Context context, List<CommodityInfo> list) {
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
        // Recycled rows are reused; every field below is rewritten on each bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_footprint, parent, false);
        }
        CommodityInfo info = list.get(position);
        // The image URL is pro_image appended to a fixed host prefix, fitted and faded in; count
        // and price are then joined to a label and currency sign with no number formatting.
        Glide.with(context).load("http://img.shop.example/" + info.pro_image).fitCenter().crossFade()
                .into((ImageView) view.findViewById(R.id.item_img_bg));
        ((TextView) view.findViewById(R.id.item_tv_name)).setText(info.pro_name);
        ((TextView) view.findViewById(R.id.item_tv_shopnum)).setText(info.count + "人购买");
        ((TextView) view.findViewById(R.id.item_tv_price)).setText("￥" + info.pro_price);
        return view;
    }
}
