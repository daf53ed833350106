/*
 * Supplies one floating vlayout item pinned near the bottom-left corner. It shows an activity
 * image and title with a running countdown, plus a coupon button. The constructor and setIscoupon
 * store a HomeActivInfo. onBindViewHolder parses that object's three time fields, starts a new
 * XFCountDownTimer and records it in countDownCounters, so a later rebind or cancelAllTimers can
 * stop it. Clicking the coupon button calls back into the owning NewHomeFragment, and clicking the
 * image opens WebActivity with the activity's title and link.
 */
package org.brataza.wx11507449.homeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.FixLayoutHelper;
import com.bumptech.glide.Glide;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.WebActivity;
import org.brataza.wx11507449.bean.HomeActivInfo;
import org.brataza.wx11507449.fragment.NewHomeFragment;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.utils.XFCountDownTimer;

public class HomeFloatAdapter extends DelegateAdapter.Adapter<HomeFloatAdapter.MyViewHolder> {

    HomeActivInfo info;
    Context context;
    NewHomeFragment fragment;
    /**
     * 活动倒计时
     */
    private SparseArray<CountDownTimer> countDownCounters;

    public HomeFloatAdapter(Context context, HomeActivInfo info,NewHomeFragment fragment) {
        this.context = context;
        this.info = info;
        this.fragment = fragment;
        countDownCounters = new SparseArray<>();

    }

    /**
     * Cancels each stored timer but does not remove it from the array; null entries are skipped.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        int count = countDownCounters.size();

        for (int i = 0; i < count; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    public void setIscoupon(HomeActivInfo info) {
        this.info = info;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Pins the single item to the bottom left, offset by 6 and 150.
        FixLayoutHelper helper = new FixLayoutHelper(FixLayoutHelper.BOTTOM_LEFT, 6, 150);
        helper.setItemCount(1);
        return helper;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img_home, parent, false));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (info!=null && info.img != null && !info.img.equals("")) {
            // Long.parseLong throws NumberFormatException for any of these three fields that is
            // null or not a decimal number.
            long djstime = Long.parseLong(info.djstime);
            long start_time = Long.parseLong(info.start_time);
            long end_time = Long.parseLong(info.end_time);

            // The block is hidden when djstime is greater than start_time, and shown otherwise,
            // including when the two are equal.
            if (djstime > start_time) {
                holder.item_ll_activity.setVisibility(View.GONE);
            } else {
                holder.item_ll_activity.setVisibility(View.VISIBLE);
            }

            Glide.with(context)
                    .load(ImgUtils.ImgUrl(info.img))
                    .into(holder.item_img_activity);
            holder.item_tv_actname.setText(info.title);
            CountDownTimer oldCountDownTimer = countDownCounters.get(holder.item_ll_activity.hashCode());
            if (oldCountDownTimer != null) {
                oldCountDownTimer.cancel();
            }
            // The timer runs for djstime + end_time seconds, converted to milliseconds, and ticks
            // every 1000 ms. For example, djstime 30 and end_time 3570 give 3,600,000 ms, which is
            // one hour.
            CountDownTimer cdt = new XFCountDownTimer((djstime+end_time)*1000, 1000, holder, info).start();
            countDownCounters.put(holder.item_ll_activity.hashCode(), cdt);
        } else {
            holder.item_ll_activity.setVisibility(View.GONE);
            Log.i("TAG", "-----null--------");
        }

        // The coupon button is looked up again on every bind, and its click forwards to the
        // fragment's getCoupon.
        holder.itemView.findViewById(R.id.home_img_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getCoupon();
            }
        });
        // Reads info when clicked; the image is hidden while info is null.
        holder.item_img_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", info.title);
                intent.putExtra("link", info.link);
                context.startActivity(intent);
            }
        });
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout item_ll_activity;
        public ImageView item_img_activity;
        public TextView item_tv_actname;
        public TextView item_tv_acttime;


        public MyViewHolder(View itemView) {
            super(itemView);
            item_ll_activity = (RelativeLayout) itemView.findViewById(R.id.item_ll_activity);
            item_img_activity = (ImageView) itemView.findViewById(R.id.item_img_activity);
            item_tv_actname = (TextView) itemView.findViewById(R.id.item_tv_actname);
            item_tv_acttime = (TextView) itemView.findViewById(R.id.item_tv_acttime);
        }
    }
}
