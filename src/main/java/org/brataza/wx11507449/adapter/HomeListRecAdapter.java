/*
 * A RecyclerView adapter for HomeZhuantiInfo.Products. Each card shows the image (its URL built by
 * ImgUtils.ImgUrl), the price and the name. Tapping a card opens CommodityDetailActivity with the
 * product_number and a shared-element transition on the image, named after that product number.
 * The click handler is set once per holder and reads the position when the click happens.
 */
package org.brataza.wx11507449.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.HomeZhuantiInfo;
import org.brataza.wx11507449.utils.ImgUtils;

public class HomeListRecAdapter extends RecyclerView.Adapter<HomeListRecAdapter.MyViewHolder> {
    Context context;
    List<HomeZhuantiInfo.Products> list;

    public HomeListRecAdapter(Context context, List<HomeZhuantiInfo.Products> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same item_home_recy layout as HomeRecyAdapter, but this adapter does not bind
        // its item_home_ico view.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_recy, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
           String img = list.get(position).bigimage;
            // centerCrop fills the view and trims the overflow. crossFade fades the image in once
            // it loads.
            Glide.with(context).load(ImgUtils.ImgUrl(img)).centerCrop().crossFade().into(holder.item_home_img);
        holder.item_tv_price.setText("￥" + list.get(position).pricespe);
        holder.item_tv_shopname.setText(list.get(position).name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never called until there is
        // data.
        return (list == null) ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView item_home_img;
        TextView item_tv_shopname;
        TextView item_tv_price;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_home_img = (ImageView) itemView.findViewById(R.id.item_home_img);
            item_tv_shopname = (TextView) itemView.findViewById(R.id.item_tv_shopname);
            item_tv_price = (TextView) itemView.findViewById(R.id.item_tv_price);
            //点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                // View.setTransitionName exists only from API 21, hence the Lollipop annotation.
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position at click time, so the click follows the
                    // item now bound to this view.
                    int position = getAdapterPosition();
                    item_home_img.setTransitionName(list.get(position).product_number);
                    // The same product number is the view's transition name and the shared-element
                    // name, so the detail screen can match the image. The cast requires the
                    // context to be an Activity.
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,item_home_img,list.get(position).product_number).toBundle();

                    Intent intent = new Intent(context,CommodityDetailActivity.class);
                    intent.putExtra("product_number",list.get(position).product_number);
                    context.startActivity(intent,bundle);
                }
            });
        }
    }
}
