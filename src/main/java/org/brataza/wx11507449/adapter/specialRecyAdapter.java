/*
 * Binds a list of specialItem entries to a row of images. Each image is loaded with Glide, and
 * tapping an image opens that item's link through UrlUtils.startWebActivity.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.specialInfo;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.utils.UrlUtils;

public class specialRecyAdapter extends RecyclerView.Adapter<specialRecyAdapter.MyViewhoder> {
    Context context;
    List<specialInfo.specialItem> list;

    public specialRecyAdapter(Context context, List<specialInfo.specialItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewhoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is inflated with the parent given but not attached, so the RecyclerView
        // attaches it itself.
        return new MyViewhoder(LayoutInflater.from(context).inflate(R.layout.item_special_recy, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewhoder holder, final int position) {
        Glide.with(context)
                .load(ImgUtils.ImgUrl(ImgUtils.ImgUrl(list.get(position).imgs))).fitCenter().crossFade()
                .into(holder.img_center);
        // The listener keeps the position from bind time and reads the list only when clicked, so
        // the link comes from whatever item sits at that index then. Each rebind replaces the old
        // listener.
        holder.img_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = list.get(position).link;
                UrlUtils.startWebActivity(context, link, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewhoder extends RecyclerView.ViewHolder {
        ImageView img_center;

        public MyViewhoder(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so later binds skip the view search.
            img_center = (ImageView) itemView.findViewById(R.id.img_center);
        }
    }
}
