/*
 * Fills a vlayout section with one vertically stacked row for each HomeZhuantiInfo. Each row shows
 * the item's banner image and, when the item has products, a horizontal nested list of them built
 * by HomeListRecAdapter. setList swaps in the data and refreshes the rows. getItemCount and
 * onBindViewHolder both read that same field, so no rows appear until setList is given a non-null
 * list. Tapping a banner opens ModuleActivity for that item.
 */
package org.brataza.wx11507449.homeAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.ModuleActivity;
import org.brataza.wx11507449.adapter.HomeListRecAdapter;
import org.brataza.wx11507449.bean.HomeZhuantiInfo;
import org.brataza.wx11507449.utils.ImgUtils;

/**
 *
 * 专题列表
 */
public class HomeLinerAdapter extends DelegateAdapter.Adapter<HomeLinerAdapter.MyViewHolder> {

    Context context;

    public HomeLinerAdapter(Context context) {
        this.context = context;
    }

    List<HomeZhuantiInfo> list;

    /**
     * The caller's list reference itself is kept, so later edits to that list reach the screen
     * only after another setList or notify call.
     */
    public void setList(List<HomeZhuantiInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The check matters only if binding runs while list is null; with a null list getItemCount
        // reports 0 rows.
        if (list != null) {
            Glide.with(context).load(ImgUtils.ImgUrl(list.get(position).banner)).into(holder.item_home_img);
            // Null and empty product lists are treated alike. Setting GONE here also clears a
            // VISIBLE state left on a recycled holder.
            if (list.get(position).products == null || list.get(position).products.size() == 0) {
                holder.item_rv.setVisibility(View.GONE);
            } else {
                holder.item_rv.setVisibility(View.VISIBLE);
                // Each bind with products builds a fresh layout manager, animator and
                // HomeListRecAdapter for the nested list.
                holder.item_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                holder.item_rv.setItemAnimator(new DefaultItemAnimator());
                HomeListRecAdapter adapter = new HomeListRecAdapter(context, list.get(position).products);
                holder.item_rv.setAdapter(adapter);
            }
            holder.item_home_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ModuleActivity.class);
                    // The index captured when the row was bound picks the item whose id is sent,
                    // together with a fixed title extra.
                    intent.putExtra("id", list.get(position).id);
                    intent.putExtra("title", "专题");
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView item_rv;
        ImageView item_home_img;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_rv = itemView.findViewById(R.id.item_rv);
            item_home_img = itemView.findViewById(R.id.item_home_img);
        }
    }
}
