/*
 * Backs an AdapterView list in which each row shows a title above a horizontal RecyclerView of
 * images. getView inflates a row only once and keeps its child views in a ViewHolder stored as the
 * view's tag. On every bind it sets the title and gives the inner RecyclerView a new horizontal
 * layout manager and a new specialRecyAdapter built from that row's cont list.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.specialInfo;

public class specialAdapter extends BaseAdapter {
    Context context;
    /**
     * Must not be null, since getCount and getItem read it directly.
     */
    List<specialInfo> list;

    public specialAdapter(Context context, List<specialInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // A null view means no recycled row is available. Otherwise the tag set below holds the
        // cached holder, so that tag must always be a ViewHolder.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_special_list, viewGroup, false);
            mViewHolder.item_special_bg = view.findViewById(R.id.item_special_bg);
            mViewHolder.item_title = (TextView) view.findViewById(R.id.item_title);
            mViewHolder.item_special_recy = (RecyclerView) view.findViewById(R.id.item_special_recy);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        mViewHolder.item_title.setText(list.get(i).title);
        // Created on every bind because a recycled row still holds the previous row's adapter. The
        // setAdapter call below replaces it with this row's items.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mViewHolder.item_special_recy.setLayoutManager(manager);
        mViewHolder.item_special_recy.setItemAnimator(new DefaultItemAnimator());
        mViewHolder.item_special_recy.setAdapter(new specialRecyAdapter(context, list.get(i).cont));
        return view;
    }

    public class ViewHolder {
        View item_special_bg;
        TextView item_title;
        RecyclerView item_special_recy;
    }
}
