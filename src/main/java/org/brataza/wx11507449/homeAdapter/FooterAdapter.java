/*
 * Shows a single footer row under the home list that reports load-more state: a spinner with a
 * loading text while isRequest is set, otherwise a prompt to pull up for more.
 */
package org.brataza.wx11507449.homeAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import org.brataza.wx11507449.R;

public class FooterAdapter extends DelegateAdapter.Adapter<FooterAdapter.MyViewHolder> {
    Context context;
    boolean isRequest = false;

    public FooterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the flag; the footer shows it the next time it is bound.
     */
    public void setRequest(boolean request) {
        isRequest = request;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.footer_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // true shows the progress bar and the loading text; false hides the bar and shows the
        // pull-up prompt.
        if (isRequest) {
            holder.footer_pb.setVisibility(View.VISIBLE);
            holder.footer_tv.setText("正在加载...");
        } else {
            holder.footer_pb.setVisibility(View.GONE);
            holder.footer_tv.setText("上拉加载更多");
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always present as exactly one row.
        return 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ProgressBar footer_pb;
        TextView footer_tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            footer_pb = (ProgressBar) itemView.findViewById(R.id.footer_pb);
            footer_tv = (TextView) itemView.findViewById(R.id.footer_tv);
        }
    }
}
