/*
 * Binds ShopListInfo products into grid cells with image, name, price, discount, tax-type label
 * and a horizontal RecyclerView of promotions, and opens the detail screen when a cell is tapped.
 * getView reuses cells through a ViewHolder kept in the tag. It switches the layout per product
 * depending on whether the product has promotions. Showtosat keeps one Toast and reuses it, so a
 * new message replaces the current one instead of queueing behind it.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.ShopListInfo;
import org.brataza.wx11507449.utils.AppUtils;

/**
 * 商品列表adater
 */

public class MyCommodityAdapter extends BaseAdapter {
    Context context;
    List<ShopListInfo> list;
    Toast mToast;

    public MyCommodityAdapter(Context context, List<ShopListInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Unlike getItem's callers, this needs a non-null list; a null list throws here.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_commoditylist_grid, parent, false);
            holder.item_img_commodity = (ImageView) convertView.findViewById(R.id.item_img_commodity);
            holder.item_tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
            holder.item_tv_price = (TextView) convertView.findViewById(R.id.item_tv_price);
            holder.item_tv_type = (TextView) convertView.findViewById(R.id.item_tv_type);
            holder.item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.item_tv_discount = (TextView) convertView.findViewById(R.id.item_tv_discount);
            holder.item_rc_activty = (RecyclerView) convertView.findViewById(R.id.item_rc_activty);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image URL is the fixed image host prefix followed by bigimage, drawn with fitCenter
        // so the whole picture stays visible.
        Glide.with(context).load("http://images.store.example/" + list.get(position).bigimage).fitCenter().crossFade().into(holder.item_img_commodity);
        // A new horizontal LinearLayoutManager is attached on every bind, including for recycled
        // cells.
        holder.item_rc_activty.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Without promotions, the strip is hidden and the name gets two lines plus 15dp of bottom
        // padding, converted to pixels by AppUtils.dip2px. Otherwise the name takes one line and
        // the strip gets a new CommoditylistRecAdapter over this product's promotions.
        if (list.get(position).active == null || list.get(position).active.size() == 0) {
            holder.item_ll.setVisibility(View.GONE);
            holder.item_tv_content.setLines(2);
            holder.item_tv_content.setPadding(0, 0, 0, AppUtils.dip2px(context, 15));
        } else {
            holder.item_tv_content.setLines(1);
            holder.item_ll.setVisibility(View.VISIBLE);
            holder.item_rc_activty.setAdapter(new CommoditylistRecAdapter(context, list.get(position).active));
        }
        holder.item_rc_activty.setItemAnimator(new DefaultItemAnimator());
        // Only when there is exactly one promotion is its info text shown in the time label.
        if (list.get(position).active != null && list.get(position).active.size() == 1) {
            holder.item_tv_time.setVisibility(View.VISIBLE);
            holder.item_tv_time.setText(list.get(position).active.get(0).info);
        } else {
            holder.item_tv_time.setVisibility(View.GONE);
        }

        /******   商品名称   *****/
        holder.item_tv_content.setText(list.get(position).name);
        String pricespe = list.get(position).pricespe;
        // Drops a whole-number suffix, so "128.00" becomes "128", while "12.50" is left unchanged.
        pricespe = pricespe.replace(".00", "");    // 整数不含小数点
        holder.item_tv_price.setText("￥" + pricespe);
        // The discount is the special price over the list price, times ten, with one decimal
        // place. For example, price "200" and pricespe "150" give 0.75 × 10 = 7.5, shown as "7.5".
        // Both strings must be numeric, or parseDouble throws NumberFormatException.
        if (list.get(position).price != null && !list.get(position).price.equals("")) {
            Double price = Double.parseDouble(list.get(position).price);
            Double specialPrice = Double.parseDouble(list.get(position).pricespe);
            Double discount = specialPrice / price;
            discount = discount * 10;
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");//保留一位小数
            holder.item_tv_discount.setText(" | " + decimalFormat.format(discount) + "折");
        }

        /*****   各类商品 */
        if (list.get(position).pro_type_id == null) {
            list.get(position).pro_type_id = "0";
        }
        // parseInt throws on non-numeric values; numbers outside 0 to 3 match no case and leave
        // the label as it was. Only case 2 also changes the label's background and text colours.
        switch (Integer.parseInt(list.get(position).pro_type_id)) {  // 单品类型（ 0--完税，  1--直邮， 2-保税，  3--行邮）
            case 0:
                holder.item_tv_type.setText("完税");
                break;
            case 1:
                holder.item_tv_type.setText("直邮");
                break;
            case 2:
                holder.item_tv_type.setText("保税");
                holder.item_tv_type.setBackgroundColor(context.getResources().getColor(R.color.baoshui_d));
                holder.item_tv_type.setTextColor(context.getResources().getColor(R.color.baoshui_t));
                break;
            case 3:
                holder.item_tv_type.setText("行邮");
                break;
        }

        // The listener is reattached on each bind so it uses the current position's product
        // number.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                                               //跳转到商品详情
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("product_number", list.get(position).product_number);
                context.startActivity(intent);
            }
        });
        return convertView;

    }

    /**
     * The first call builds the Toast from the application context; later calls only change its
     * text and duration before showing it again.
     */
    public void Showtosat(String toast) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), toast, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(toast);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Caches the child views of one grid cell, including the promotions RecyclerView and its
     * container.
     */
    public class ViewHolder {
        ImageView item_img_commodity;
        TextView item_tv_content, item_tv_price, item_tv_type, item_tv_time, item_tv_discount;
        RecyclerView item_rc_activty;
        LinearLayout item_ll;
    }
}
