/*
 * Binds the products of one order into ListView rows showing image, name, price, quantity and
 * model, and turns taps into screen launches. The constructor stores the order's status and id,
 * which every row shares. getView reads the product at the given position from list. It shows the
 * comment button only when the order status is "5" and that product's is_content is 0. Tapping the
 * row opens the product detail screen, and tapping the button opens the comment screen with the
 * order id.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommentActivity;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.OrderShop;

/**
 * 订单的商品列表
 */

public class IndentListItemAdapter extends BaseAdapter {
    /**
     * orders_status and id describe the whole order, not a single product; id is only forwarded to
     * the comment screen.
     */
    Context context;
    List<OrderShop> list;
    String orders_status, id;

    public IndentListItemAdapter(Context context, List<OrderShop> list, String orders_status, String id) {
        this.context = context;
        this.orders_status = orders_status;
        this.list = list;
        this.id = id;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(final  int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and findViewById run only for a fresh row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_indent_child, parent, false);
            holder.indent_img_shop = (ImageView) convertView.findViewById(R.id.indent_img_shop);
            holder.indent_tv_name = (TextView) convertView.findViewById(R.id.indent_tv_name);
            holder.indent_tv_price = (TextView) convertView.findViewById(R.id.indent_tv_price);
            holder.indent_tv_num = (TextView) convertView.findViewById(R.id.indent_tv_num);
            holder.indent_tv_attr = (TextView) convertView.findViewById(R.id.indent_tv_attr);
            holder.indent_btn_pj = (Button) convertView.findViewById(R.id.indent_btn_pj);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image URL is the fixed image host prefix followed by the product's bigimage path.
        Glide.with(context).load("http://images.store.example/" + list.get(position).bigimage).crossFade().into(holder.indent_img_shop);
        holder.indent_tv_name.setText(list.get(position).products_name);
        holder.indent_tv_price.setText("￥" + list.get(position).products_price);
        holder.indent_tv_num.setText("x" + list.get(position).products_quantity);
        holder.indent_tv_attr.setText(list.get(position).model);
        // equals is called on orders_status, so it must not be null. Both branches set visibility,
        // so a recycled row never keeps the button state of the product it showed before.
        if (orders_status.equals("5") && list.get(position).is_content == 0){
            holder.indent_btn_pj.setVisibility(View.VISIBLE);
        }else {
            holder.indent_btn_pj.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so they capture the current position rather than
        // the one the recycled view was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                                               //跳转到商品详情
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // When product_number is null the detail screen receives p_no instead, under the
                // same "product_number" key.
                if(list.get(position).product_number == null){
                    intent.putExtra("product_number", list.get(position).p_no);
                }else {
                    intent.putExtra("product_number", list.get(position).product_number);
                }
                context.startActivity(intent);
            }
        });
        holder.indent_btn_pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen gets the raw bigimage path without the host prefix, together
                // with the product id, its name and the order id.
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("product_id", list.get(position).products_id);
                intent.putExtra("id", id);
                intent.putExtra("name", list.get(position).products_name);
                intent.putExtra("img", list.get(position).bigimage);
                context.startActivity(intent);
            }
        });
        return convertView;

    }

    /**
     * Caches the child views of one row so they are looked up once per inflated view.
     */
    public class ViewHolder {
        ImageView indent_img_shop;
        TextView indent_tv_name;
        TextView indent_tv_price;
        TextView indent_tv_num;
        TextView indent_tv_attr;
        Button indent_btn_pj;
    }
}
