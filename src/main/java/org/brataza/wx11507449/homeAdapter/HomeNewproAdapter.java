/*
 * Shows products as a two-column vlayout grid. Each cell has a big image, a two-line name, the
 * special price, a discount or per-piece price note, and a customs-type label. setList stores the
 * list and refreshes, and getItemCount is 0 until that list is non-null. Binding first resets cell
 * state that recycling would otherwise carry over, then fills the cell from the item at that
 * position. Tapping the image opens CommodityDetailActivity with the item's product_number.
 */
package org.brataza.wx11507449.homeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.HomeNewpro;

/**
 * 商品列表
 */
public class HomeNewproAdapter extends DelegateAdapter.Adapter<HomeNewproAdapter.MyViewHolder> {
    Context context;
    ImageView imageView;

    public HomeNewproAdapter(Context context) {
        this.context = context;
    }

    List<HomeNewpro> list;

    public void setList(List<HomeNewpro> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Two cells per row, with a spacing of 2 between cells.
        GridLayoutHelper helper = new GridLayoutHelper(2);
        helper.setGap(2);
        helper.setHGap(2);
        return helper;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_commoditylist_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position ) {
        // The extra row inside each cell is hidden on every bind in this grid.
        holder.item_ll.setVisibility(View.GONE);
        // The URL is the fixed host prefix followed by bigimage, loaded as is, without ImgUtils.
        Glide.with(context).load("http://images.example/" + list.get(position).bigimage).into(holder.item_img_commodity);
        holder.item_tv_content.setMaxLines(2);
        holder.item_tv_content.setText(list.get(position).name);
        // Only the literal ".00" is removed for display: "128.00" shows as ￥128, while "12.50"
        // stays unchanged. pricespe must not be null here.
        String pricespe = list.get(position).pricespe.replace(".00", "");
        holder.item_tv_price.setText("￥" + pricespe);
        // A non-empty pieprice takes priority. Only when it is missing or empty is a discount
        // derived from the two prices.
        if (list.get(position).pieprice != null && !list.get(position).pieprice.equals("")) {
            holder.item_tv_discount.setText("| 单件价￥" + list.get(position).pieprice);
        } else {
            // Both price strings must parse as numbers, or a NumberFormatException is thrown.
            // Example: price "100.00" and pricespe "68.00" give 68 / 100 * 10 = 6.8, shown as " |
            // 6.8折".
            double price = Double.parseDouble(list.get(position).price);
            double specialPrice = Double.parseDouble(list.get(position).pricespe);
            double discount = specialPrice / price * 10;
            // Exactly one decimal place and at least one integer digit, so a discount of 5 shows
            // as "5.0".
            DecimalFormat df = new DecimalFormat("#0.0");
            String discountText = df.format(discount);
            holder.item_tv_discount.setText(" | " + discountText + "折");
        }
        // pro_type_id must parse as an integer; values outside 0 to 3 leave the label as it was on
        // the recycled view. The colours are the layout's unless the type is 2.
        holder.item_tv_type.setBackgroundResource(0);
        // Clearing the background and copying the name's text colours undo the type 2 styling that
        // a recycled holder may still carry.
        holder.item_tv_type.setTextColor(holder.item_tv_content.getTextColors());
        switch (Integer.parseInt(list.get(position).pro_type_id)) {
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
        imageView = holder.item_img_commodity;
        holder.item_img_commodity.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // setTransitionName exists only from API 21, which is why the method carries the
                // API annotation.
                imageView.setTransitionName(list.get(position).product_number);
                // The context must be an Activity, or this cast throws a ClassCastException.
                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView, list.get(position).product_number).toBundle();
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // The position captured at bind time selects which product number is sent.
                intent.putExtra("product_number", list.get(position).product_number);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView item_img_commodity;
        LinearLayout item_ll;
        TextView item_tv_content;
        TextView item_tv_price;
        TextView item_tv_discount;
        TextView item_tv_type;



        public MyViewHolder(View itemView) {
            super(itemView);
            item_img_commodity = itemView.findViewById(R.id.item_img_commodity);
            item_ll = itemView.findViewById(R.id.item_ll);
            item_tv_content = itemView.findViewById(R.id.item_tv_content);
            item_tv_price = itemView.findViewById(R.id.item_tv_price);
            item_tv_discount = itemView.findViewById(R.id.item_tv_discount);
            item_tv_type = itemView.findViewById(R.id.item_tv_type);
        }
    }
}
