/*
 * Binds each category to a row with its name, image and a grid of subcategory names; tapping the
 * image or a grid cell opens CommodityListActivity with that category's id and name. Views are
 * reused, so every bind rebuilds the grid adapter and listeners for the current category.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityListActivity;
import org.brataza.wx11507449.bean.ClassifyInfo;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.view.NoScrollGridView;

/**
 * 分类列表：每个分类的名称、图片和子分类网格，点击进入商品列表
 */
public class ClassfyAdapter extends BaseAdapter {
    Context context;
    List<ClassifyInfo> list;

    public ClassfyAdapter(Context context, List<ClassifyInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_classify, parent, false);
        }
        // Captured by the listeners below, which are replaced on each bind so a reused row opens
        // the right category.
        final ClassifyInfo info = list.get(position);
        ((TextView) view.findViewById(R.id.item_tv_name)).setText(info.name);
        ImageView item_img = (ImageView) view.findViewById(R.id.item_img);
        Glide.with(context).load(ImgUtils.ImgUrl(info.wap_img)).fitCenter().into(item_img);
        item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(info.id, info.name);
            }
        });
        // A null childlist gives an empty grid instead of failing; names keep childlist order so
        // grid index i matches child i.
        List<String> names = new ArrayList<>();
        if (info.childlist != null) {
            for (ClassifyInfo.Child child : info.childlist) {
                names.add(child.name);
            }
        }
        NoScrollGridView item_grid = (NoScrollGridView) view.findViewById(R.id.item_grid);
        // A fresh ArrayAdapter each bind, built on item_classify_child, whose root must be a
        // TextView for ArrayAdapter's default binding.
        item_grid.setAdapter(new ArrayAdapter<>(context, R.layout.item_classify_child, names));
        item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                // Only reachable when names had entries, so childlist is non-null here.
                open(info.childlist.get(i).id, info.childlist.get(i).name);
            }
        });
        return view;
    }

    /**
     * Shared by the image and grid clicks; the id goes under cid and the name under title.
     */
    private void open(String cid, String name) {
        Intent intent = new Intent(context, CommodityListActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }
}
