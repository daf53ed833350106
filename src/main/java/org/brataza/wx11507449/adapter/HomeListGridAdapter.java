/*
 * Backs a grid of NewproChild products. Each cell shows the name, the special price and a
 * struck-through regular price, loads the product's bigimage with Glide from a fixed image host,
 * and opens CommodityDetailActivity with the product_number when the image is tapped. Each cell
 * keeps its child views in a Viewholder stored as its tag, so views are inflated and looked up
 * once per cell and then reused.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import org.brataza.wx11507449.bean.HomeNewproInfo;

public class HomeListGridAdapter extends BaseAdapter {

    Context context;
    List<HomeNewproInfo.NewproChild> list;

    public HomeListGridAdapter(Context context, List<HomeNewproInfo.NewproChild> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list would throw here, and no item could be bound.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Viewholder holder;
        if (convertView == null) {
            holder = new Viewholder();
            // With attachToRoot false, the grid attaches the view itself but still applies the
            // parent's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homelist_grid,parent,false);
            holder.item_img_commodity = (ImageView) convertView.findViewById(R.id.item_img_commodity);
            holder.item_tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
            holder.item_tv_price = (TextView) convertView.findViewById(R.id.item_tv_price);
            holder.item_tv_price_y = (TextView) convertView.findViewById(R.id.item_tv_price_y);
            convertView.setTag(holder);
        }else{
            holder = (Viewholder) convertView.getTag();
        }

        // Runs on every bind, whether the cell is new or recycled, so each price_y text is drawn
        // struck through.
        holder.item_tv_price_y.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        holder.item_tv_content.setText(list.get(position).name);
        holder.item_tv_price.setText("￥"+list.get(position).pricespe);
        holder.item_tv_price_y.setText("￥"+list.get(position).price);
        // The path is appended to the host as is. fitCenter scales the whole image to fit inside
        // the view.
        Glide.with(context).load("http://img.shop.example/"+list.get(position).bigimage).fitCenter().crossFade().into(holder.item_img_commodity);

        // The listener is replaced on every bind, so a recycled cell opens the product it now
        // shows rather than the earlier one.
        holder.item_img_commodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CommodityDetailActivity.class);
                intent.putExtra("product_number",list.get(position).product_number);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class Viewholder{

        ImageView item_img_commodity;
        TextView item_tv_content;
        TextView item_tv_price;
        TextView item_tv_price_y;
    }
}
