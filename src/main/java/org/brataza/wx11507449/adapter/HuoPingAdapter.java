/*
 * Binds group-buy items to list rows and runs one countdown per row. getView inflates a row or
 * reuses one, with a Viewhoder cached in the row's tag. It fills the image, name, prices and head
 * counts from the HuopingInfo at that position, and starts a HouPinDownTimer on the row's time
 * text. Timers live in countDownCounters, keyed by the time view's hash code, so a recycled row
 * cancels its previous timer before it starts a new one. cancelAllTimers stops each stored timer.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.HuopingInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HouPinDownTimer;
import org.brataza.wx11507449.utils.ImgUtils;

public class HuoPingAdapter extends BaseAdapter {
    Context context;
    List<HuopingInfo> list;
    /**
     * Maps the hashCode of a row's time TextView to the timer now driving that view, with one
     * entry per distinct row view.
     */
    private SparseArray<CountDownTimer> countDownCounters;

    public HuoPingAdapter(Context context, List<HuopingInfo> list) {
        this.context = context;
        this.list = list;
        this.countDownCounters = new SparseArray<>();
    }

    /**
     * Cancels each stored timer but leaves the entries in the array.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        for (int i = 0, length = countDownCounters.size(); i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (null != cdt) {
                cdt.cancel();
            }
        }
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
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewhoder viewhoder;
        if (convertView == null) {
            viewhoder = new Viewhoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_huopin, parent, false);
            viewhoder.item_hp_img = (ImageView) convertView.findViewById(R.id.item_hp_img);
            viewhoder.item_btn_shop = (Button) convertView.findViewById(R.id.item_btn_shop);
            viewhoder.item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            viewhoder.item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
            viewhoder.item_tv_issusse = (TextView) convertView.findViewById(R.id.item_tv_issusse);
            viewhoder.tv_price_active = (TextView) convertView.findViewById(R.id.tv_price_active);
            viewhoder.tv_price_y = (TextView) convertView.findViewById(R.id.tv_price_y);
            viewhoder.item_tv_num = (TextView) convertView.findViewById(R.id.item_tv_num);
            viewhoder.item_tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
            convertView.setTag(viewhoder);
        } else {
            viewhoder = (Viewhoder) convertView.getTag();
        }

        // Sets the image height to half the screen width on the existing layout params before
        // Glide loads, so the row has its size before the image is set.
        viewhoder.item_hp_img.getLayoutParams().height = AppUtils.getScreenWidth(context) / 2;
        Glide.with(context).load(ImgUtils.ImgUrl(list.get(position).groupbuy_img)).fitCenter().crossFade().into(viewhoder.item_hp_img);
        viewhoder.item_tv_name.setText(list.get(position).name);
        viewhoder.tv_price_active.setText("￥"+list.get(position).pricespe);
        // A reused row view still has the timer started for its previous item, and cancelling it
        // here keeps two timers from writing to the same TextView.
        CountDownTimer cdt = countDownCounters.get(viewhoder.item_tv_time.hashCode());
        if (null != cdt) {
            cdt.cancel();
        }
        // offered_time is read as seconds and turned into milliseconds, with one tick per second;
        // for example "90" gives a 90000 ms countdown. A non-numeric value throws
        // NumberFormatException out of getView.
        CountDownTimer timer = new HouPinDownTimer(Long.parseLong(list.get(position).offered_time) * 1000, 1000, viewhoder.item_tv_time).start();
        countDownCounters.put(viewhoder.item_tv_time.hashCode(), timer);

        // setFlags replaces the paint's flags with strike-through only, so the original price is
        // drawn crossed out.
        viewhoder.tv_price_y.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewhoder.tv_price_y.setText("￥"+list.get(position).price);

        viewhoder.item_tv_num.setText("需要"+list.get(position).open_num+"人/已有"+
                list.get(position).offered_num+"人");
        viewhoder.item_tv_content.setText(list.get(position).sub_title);
        // The issue label shows only when open_num is strictly less than offered_num: 3 needed
        // with 5 joined shows it, 5 and 5 hides it. Both strings must parse as ints.
        if (Integer.parseInt(list.get(position).open_num)<Integer.parseInt(list.get(position).offered_num)){
            viewhoder.item_tv_issusse.setVisibility(View.VISIBLE);
        }else {
            viewhoder.item_tv_issusse.setVisibility(View.GONE);
        }

        // The listener reads the position from the tag, which is reset on every bind, so a
        // recycled button opens the item the row now shows.
        viewhoder.item_btn_shop.setTag(position);
        viewhoder.item_btn_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("product_number", list.get(pos).product_number);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views so that findViewById runs only when the row is first inflated.
     */
    public class Viewhoder {
        ImageView item_hp_img;
        Button item_btn_shop;
        TextView item_tv_name, item_tv_time, tv_price_active, tv_price_y, item_tv_num, item_tv_content,item_tv_issusse;
    }
}
