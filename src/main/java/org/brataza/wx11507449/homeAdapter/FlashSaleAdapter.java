/*
 * Renders one vlayout row with two home sections: a flash sale strip with a horizontal product
 * list and a live countdown, and a pair of clearance promos. setHomeInfo only stores the two lists
 * from a HomeInfo; they are read when the row is bound. Each bind restarts the countdown for its
 * holder. Every started timer is kept in countDownCounters so that cancelAllTimers can stop them
 * all.
 */
package org.brataza.wx11507449.homeAdapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.HomeClearhp;
import org.brataza.wx11507449.bean.HomeInfo;
import org.brataza.wx11507449.bean.HomeTcfeatureInfo;
import org.brataza.wx11507449.utils.HomeNewCountDownTimer;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.utils.UrlUtils;

/**
 * 秒杀
 */
public class FlashSaleAdapter extends DelegateAdapter.Adapter<FlashSaleAdapter.MyViewHolder> {
    Context context;
    List<HomeTcfeatureInfo> tcfeature;
    /**
     * Running countdowns keyed by the hash code of the holder's hour TextView, so a rebind of the
     * same holder finds its previous timer.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    List<HomeClearhp> clearhp;
    public FlashSaleAdapter(Context context) {
        this.context = context;

        countDownCounters = new SparseArray<CountDownTimer>();
    }
    /**
     * Cancels every stored timer without removing the entries from the map.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null)
            return;
        int i=0,size = countDownCounters.size();
        for (;i<size;i++) {
            CountDownTimer timer = countDownCounters.get(countDownCounters.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }
    /**
     * Stores the flash sale and clearance lists without notifying, so they show at the next bind;
     * data must not be null.
     */
    public void setHomeInfo(HomeInfo data) {
        tcfeature = data.tcfeature;
        clearhp = data.clearhp;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //秒杀
        holder.recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The product adapter is rebuilt on every bind, even when the list is null or empty.
        holder.recycler.setAdapter(new TcfeatureRecAdaoter(context, tcfeature));
        // With no flash sale items, the title and the countdown are hidden and no timer is
        // started.
        if (tcfeature == null || tcfeature.size() == 0) {
            holder.ll_tcfeature_name.setVisibility(View.GONE);
            holder.ll_tcfeature_time.setVisibility(View.GONE);
        } else {
            holder.ll_tcfeature_name.setVisibility(View.VISIBLE);
            holder.ll_tcfeature_time.setVisibility(View.VISIBLE);
            // Cancels this holder's previous timer before starting a new one, so the earlier timer
            // stops writing to these TextViews.
            CountDownTimer countDownTimer = countDownCounters.get(holder.home_time_h.hashCode());
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The first item's remaining time is in seconds and is converted to milliseconds,
            // ticking every second. For example, sytime "3600" gives 3,600,000 ms. A non-numeric
            // value throws NumberFormatException.
            HomeNewCountDownTimer homeNewCountDownTimer = new HomeNewCountDownTimer(Long.valueOf(tcfeature.get(0).sytime) * 1000L, 1000L, holder.home_time_h, holder.home_time_m, holder.home_time_s);
            CountDownTimer counter = homeNewCountDownTimer.start();
            countDownCounters.put(holder.home_time_h.hashCode(), counter);
            // Formats the first item's start time, given in seconds, in the device's default time
            // zone and keeps the two hour digits; a start time that formats as 20:00:00 shows "
            // 20点场".
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            String startTime = dateFormat.format(Long.parseLong(tcfeature.get(0).starttime) * 1000L);
            String hour = startTime.substring(0, 2);
            holder.home_time_chang.setText(" " + hour + "点场");
        }

        //清仓
        if (clearhp == null || clearhp.size() < 2) {
            holder.home_ll_clearhp.setVisibility(View.GONE);
        } else {
            holder.home_ll_clearhp.setVisibility(View.VISIBLE);
            Glide.with(context).load(ImgUtils.ImgUrl(clearhp.get(0).img)).into(holder.img_qc);
            Glide.with(context).load(ImgUtils.ImgUrl(clearhp.get(1).img)).into(holder.img_hp);
            holder.tv_qc.setText(clearhp.get(0).sub_title);
            holder.tv_qc_title.setText(clearhp.get(0).title);
            holder.tv_hp.setText(clearhp.get(1).sub_title);
            holder.tv_hp_title.setText(clearhp.get(1).title);
            // The click handlers read the clearhp field when tapped, so they use whatever list
            // setHomeInfo stored last.
            holder.ll_qc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = clearhp.get(0).link;
                    UrlUtils.startWebActivity(context, link, clearhp.get(0).title);
                }
            });
            holder.ll_hp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = clearhp.get(1).link;
                    UrlUtils.startWebActivity(context, link, clearhp.get(1).title);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Always one row; each section hides itself when its data is missing.
        return 1;
    }

    /**
     * Holds the views of recyclerview_layout for both sections: the countdown fields, the
     * clearance images and texts, and their containers.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recycler;
        TextView home_time_h;
        TextView home_time_m;
        TextView home_time_s;
        TextView home_time_chang;
        TextView tv_qc;
        TextView tv_hp;
        TextView tv_qc_title;
        TextView tv_hp_title;
        ImageView img_qc;
        ImageView img_hp;
        LinearLayout home_ll_clearhp;
        LinearLayout ll_qc;
        LinearLayout ll_hp;
        LinearLayout ll_tcfeature_name;
        LinearLayout ll_tcfeature_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
            home_time_h = (TextView) itemView.findViewById(R.id.home_time_h);
            home_time_m = (TextView) itemView.findViewById(R.id.home_time_m);
            home_time_s = (TextView) itemView.findViewById(R.id.home_time_s);
            home_time_chang = (TextView) itemView.findViewById(R.id.home_time_chang);
            tv_qc = (TextView) itemView.findViewById(R.id.tv_qc);
            tv_hp = (TextView) itemView.findViewById(R.id.tv_hp);
            tv_qc_title = (TextView) itemView.findViewById(R.id.tv_qc_title);
            tv_hp_title = (TextView) itemView.findViewById(R.id.tv_hp_title);
            img_qc = (ImageView) itemView.findViewById(R.id.img_qc);
            img_hp = (ImageView) itemView.findViewById(R.id.img_hp);
            home_ll_clearhp = (LinearLayout) itemView.findViewById(R.id.home_ll_clearhp);
            ll_qc = (LinearLayout) itemView.findViewById(R.id.ll_qc);
            ll_hp = (LinearLayout) itemView.findViewById(R.id.ll_hp);
            ll_tcfeature_name = (LinearLayout) itemView.findViewById(R.id.ll_tcfeature_name);
            ll_tcfeature_time = (LinearLayout) itemView.findViewById(R.id.ll_tcfeature_time);
        }
    }
}
