/*
 * Shows a list of browsed products, each row with an image, a name, a price and a purchase count,
 * and opens CommodityDetailActivity when a row is tapped. getView recycles rows through a
 * ViewHolder kept in the view's tag and binds the CommodityInfo at that position.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.CommodityInfo;

public class FootprintAdapter extends BaseAdapter {
    Context          context;
    List<CommodityInfo> list;

    public FootprintAdapter(Context context, List<CommodityInfo> list) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated, and recycled rows reuse the
        // holder stored in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_footprint, parent, false);
            holder.item_img_bg = view.findViewById(R.id.item_img_bg);
            holder.item_tv_name = view.findViewById(R.id.item_tv_name);
            holder.item_tv_price = view.findViewById(R.id.item_tv_price);
            holder.item_tv_shopnum = view.findViewById(R.id.item_tv_shopnum);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // pro_image is a relative path, which is joined onto the image host the same way the other
        // list adapters here build their image URLs.
        Glide.with(context).load("http://img.shop.example/" + list.get(position).pro_image).fitCenter().crossFade().into(holder.item_img_bg);
        holder.item_tv_name.setText(list.get(position).pro_name);
        // count is shown followed by "人购买", so 12 becomes "12人购买".
        holder.item_tv_shopnum.setText(list.get(position).count + "人购买");
        holder.item_tv_price.setText("￥" + list.get(position).pro_price);
        // The listener is replaced on every bind so the captured position is the row now shown. It
        // sends pro_number under the same "product_number" key the other adapters use.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("product_number", list.get(position).pro_number);//将商品id添加到Intent
                context.startActivity(intent);//跳转到商品详情页面
            }
        });
        return view;
    }

    /**
     * Caches the row's image view and its three text views.
     */
    public class ViewHolder {
        ImageView item_img_bg;
        TextView item_tv_name, item_tv_shopnum, item_tv_price;
    }
}
