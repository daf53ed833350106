/*
 * Lists coupons, each row showing the amount, the spend threshold, the validity period and a
 * receive button. The button's look depends on whether the coupon has already been taken. Each row
 * view is tagged with its receive TextView, so code holding the row can reach the button through
 * getTag(). The view fields hold only the widgets of the row bound most recently.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.ComCouponInfo;

public class ComCouponAdapter extends BaseAdapter {
    private Context context;
    private List<ComCouponInfo> list;
    /**
     * These fields are overwritten on every getView call, so they always refer to the last row
     * bound.
     */
    private TextView tv_receive;
    private LinearLayout item_rl;
    private TextView tv_money;
    private TextView tv_limit;
    private TextView tv_time;

    public ComCouponAdapter(Context context, List<ComCouponInfo> list) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_pop_coupon,viewGroup,false);
        }
        item_rl = (LinearLayout) view.findViewById(R.id.item_rl);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_limit = (TextView) view.findViewById(R.id.tv_limit);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_receive = (TextView) view.findViewById(R.id.tv_receive);

        // isrecive 0 enables the button in red with the receive label. Any other value disables it
        // in gray, marks it as already received and swaps the background to match.
        if (list.get(i).isrecive == 0){
            //未领取
            tv_receive.setEnabled(true);
            item_rl.setBackgroundResource(R.mipmap.ic_coupon_unuser);
            tv_receive.setTextColor(context.getResources().getColor(R.color.red));
            tv_receive.setText("领取");
        }else {
            //已领取
            tv_receive.setEnabled(false);
            item_rl.setBackgroundResource(R.mipmap.ic_coupon_user);
            tv_receive.setTextColor(context.getResources().getColor(R.color.text_gray));
            tv_receive.setText("已领取");
        }

        tv_money.setText(list.get(i).amount);
        // A null, empty or "0" money_limit means there is no minimum spend; otherwise a limit of
        // "100" yields "满100元可使用".
        if (list.get(i).money_limit == null || list.get(i).money_limit.equals("") || list.get(i).money_limit.equals("0")){
            tv_limit.setText("无限制可使用");
        }else {
            tv_limit.setText("满"+list.get(i).money_limit+"元可使用");
        }
        // The period shows start_time and end_time exactly as given, joined by a dash.
        tv_time.setText(list.get(i).start_time+"-"+list.get(i).end_time);

        //条目的tag保存领取按钮
        view.setTag(tv_receive);
        return view;
    }
}
