/*
 * Declares a vlayout section with a single-item layout helper that inflates
 * R.layout.home_hotmai_layout. Its item count is fixed at zero, so no row is created or bound.
 * setHotmai takes no data and only triggers a refresh.
 */
package org.brataza.wx11507449.homeAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import org.brataza.wx11507449.R;

public class HomeGridAdapter extends DelegateAdapter.Adapter<HomeGridAdapter.MyViewHolder> {
    Context context;

    public HomeGridAdapter(Context context) {
        this.context = context;
    }

    public void setHotmai() {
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
        // With zero items, RecyclerView never asks this adapter for a holder, so
        // onCreateViewHolder and onBindViewHolder are not called for it.
        return 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
