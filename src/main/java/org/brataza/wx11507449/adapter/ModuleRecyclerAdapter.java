/*
 * Lists section titles in a RecyclerView; tapping one selects the matching group of the
 * ExpandableListView given to the constructor. Whether a banner group sits first is known only
 * through setImags.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.ModuleInfo;

/**
 * 模块页的楼层标题栏，点击标题跳到列表中对应的分组
 */
public class ModuleRecyclerAdapter extends RecyclerView.Adapter<ModuleRecyclerAdapter.MyViewHolder> {
    Context context;
    ExpandableListView listView;
    List<String> titles;
    /**
     * Null until setImags is called, which counts as no banner.
     */
    List<ModuleInfo.ModuleImg> imags;

    public ModuleRecyclerAdapter(Context context, ExpandableListView listView, List<String> titles) {
        this.context = context;
        this.listView = listView;
        this.titles = titles;
    }

    /**
     * 有轮播图时列表的第0组是轮播图，楼层分组往后移一位
     */
    public void setImags(List<ModuleInfo.ModuleImg> imags) {
        this.imags = imags;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_module_title, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.item_tv_title.setText(titles.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imags is read at tap time, so a later setImags applies without rebinding; e.g.
                // with banner images title 0 selects group 1, without them group 0.
                listView.setSelectedGroup(imags == null || imags.size() == 0 ? position : position + 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per title; imags doesn't change the count.
        return titles.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_tv_title;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_tv_title = (TextView) itemView.findViewById(R.id.item_tv_title);
        }
    }
}
