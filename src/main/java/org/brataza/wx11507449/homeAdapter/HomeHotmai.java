/*
 * Supplies one vlayout section that shows the HomeHotmaiInfo entries in a horizontal list through
 * a HomeRecyAdapter. setHotmai stores the list and triggers a rebind; until a list is set, the
 * section reports no items.
 */
package org.brataza.wx11507449.homeAdapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.HomeRecyAdapter;
import org.brataza.wx11507449.bean.HomeHotmaiInfo;

public class HomeHotmai extends DelegateAdapter.Adapter<HomeHotmai.MyViewHolder> {

    Context context;
    List<HomeHotmaiInfo> hotmai;

    public HomeHotmai(Context context) {
        this.context = context;
    }

    public void setHotmai(List<HomeHotmaiInfo> hotmai) {
        this.hotmai = hotmai;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_hotmai_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // Any non-null list, even an empty one, gives one item, so the section appears as soon as
        // setHotmai has been called with a list.
        return hotmai == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind sets a new horizontal LinearLayoutManager, which replaces the one set on the
        // previous bind.
        holder.recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        if (hotmai == null) {
            holder.hot_ll.setVisibility(View.GONE);
        } else {
            // Each bind wraps the stored list in a new HomeRecyAdapter, so the inner list always
            // shows the list last passed to setHotmai.
            holder.recycler.setAdapter(new HomeRecyAdapter(context, hotmai));
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recycler;
        LinearLayout hot_ll;

        public MyViewHolder(View itemView) {
            super(itemView);
            recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
            hot_ll = (LinearLayout) itemView.findViewById(R.id.hot_ll);
        }
    }
}
