/*
 * Backs a RecyclerView of hot-recommended products with item_home_recy cards that show an image, a
 * price and a name. onBindViewHolder fills each card from the list and resolves the image path
 * through ImgUtils.ImgUrl. Each MyViewHolder registers one click listener when it is created, and
 * that listener opens CommodityDetailActivity for the product under the card. The adapter and its
 * holders share the context and list fields.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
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
import org.brataza.wx11507449.bean.HotCommodityInfo;
import org.brataza.wx11507449.utils.ImgUtils;

/**
 *  RecyclerView  热门推荐适配器
 *
 */

public class ComdetailHotRecAdapter extends RecyclerView.Adapter<ComdetailHotRecAdapter.MyViewHolder> {
    Context              context;
    List<HotCommodityInfo> list;
    public ComdetailHotRecAdapter(Context context, List<HotCommodityInfo> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_recy,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The price is shown exactly as stored after a "￥" prefix, with no number formatting of
        // pricespe.
        Glide.with(context).load(ImgUtils.ImgUrl(list.get(position).img)).into(holder.item_home_img);
        holder.item_tv_price.setText("￥"+list.get(position).pricespe);
        holder.item_tv_shopname.setText(list.get(position).name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     *  适配器ViewHolder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView item_home_img;
        TextView  item_tv_shopname,item_tv_price;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_home_img=itemView.findViewById(R.id.item_home_img);
            item_tv_shopname=itemView.findViewById(R.id.item_tv_shopname);
            item_tv_price=itemView.findViewById(R.id.item_tv_price);
            // The listener is attached once per holder rather than once per bind, so it cannot
            // capture a bound position and must look it up when the click happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's position at click time, which stays
                    // correct after the card has been rebound to another product.
                    int position=getAdapterPosition();
                    Intent intent=new Intent(context,CommodityDetailActivity.class);
                    intent.putExtra("product_number",list.get(position).product_number);//将商品id添加到Intent
                    context.startActivity(intent);//跳转到商品详情页面
                }
            });
        }
    }
}
