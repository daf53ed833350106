/*
 * Binds a plain RecyclerView list of featured products. Each row shows an image, the special price
 * and the original price struck through. The list is given once to the package-private constructor
 * and is not replaced in this class. Each holder installs its click listener once, when it is
 * created, and looks up the tapped row's position at click time. It then opens
 * CommodityDetailActivity with a shared-element transition on the image, keyed by product_number.
 */
package org.brataza.wx11507449.homeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import org.brataza.wx11507449.bean.HomeTcfeatureInfo;
import org.brataza.wx11507449.utils.ImgUtils;

/**
 * 突出特色详情适配器
 * 我们的优选适配器
 */
public class TcfeatureRecAdaoter extends RecyclerView.Adapter<TcfeatureRecAdaoter.MyViewHolder> {
    Context context;
    List<HomeTcfeatureInfo> tcfeature;

    /**
     * Package-private, so only code in homeAdapter can create this adapter. A null list yields
     * zero rows.
     */
    TcfeatureRecAdaoter(Context context, List<HomeTcfeatureInfo> tcfeature) {
        this.context = context;
        this.tcfeature = tcfeature;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_tcfeature, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The host prefix is added first, and ImgUtils.ImgUrl then processes the whole address.
        String url = "http://images.example/" + tcfeature.get(position).img_url;
        Glide.with(context).load(ImgUtils.ImgUrl(url)).into(holder.item_home_img);
        holder.item_tv_price.setText("￥" + tcfeature.get(position).pricespe);
        holder.item_tv_price_y.setText("￥" + tcfeature.get(position).price);
    }
    @Override
    public int getItemCount() {
        return tcfeature == null ? 0 : tcfeature.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView item_home_img;
        TextView item_tv_price;
        TextView item_tv_price_y;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_home_img = itemView.findViewById(R.id.item_home_img);
            item_tv_price = itemView.findViewById(R.id.item_tv_price);
            item_tv_price_y = itemView.findViewById(R.id.item_tv_price_y);
            // Set in the constructor because the flag stays on the holder's paint across every
            // later bind.
            item_tv_price_y.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

            itemView.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not when it was bound, and that
                    // index selects the entry in tcfeature.
                    int position = getPosition();
                    item_home_img.setTransitionName(tcfeature.get(position).product_number);
                    // The context must be an Activity for this cast. The bundle makes the image
                    // the shared element, named by product_number to match the name set just
                    // above.
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, item_home_img, tcfeature.get(position).product_number).toBundle();
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    intent.putExtra("product_number",tcfeature.get(position).product_number);
                    context.startActivity(intent,bundle);
                }
            });
        }
    }


}
