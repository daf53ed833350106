/*
 * Shows available coupons in a popup list, one row per coupon with its value, usage condition,
 * name and validity period. Views are looked up once per row and kept in a ViewHolder in the row's
 * tag. The adapter only displays rows and handles no clicks.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.CouponInfo;

public class PopTicketListAdapter extends BaseAdapter {
	Context context;
	List<CouponInfo> list;

	public PopTicketListAdapter(Context context, List<CouponInfo> list) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views. A recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_ticket,
					parent, false);
			holder.item_tv_ticket_money = (TextView) convertView
					.findViewById(R.id.item_tv_ticket_money);
			holder.item_tv_ticket = (TextView) convertView
					.findViewById(R.id.item_tv_ticket);
			holder.item_tv_ticket_condition = (TextView) convertView
					.findViewById(R.id.item_tv_ticket_condition);
			holder.item_tv_ticket_explain = (TextView) convertView
					.findViewById(R.id.item_tv_ticket_explain);
			holder.item_tv_ticket_time = (TextView) convertView
					.findViewById(R.id.item_tv_ticket_time);
			holder.item_img_ticket = (ImageView) convertView
					.findViewById(R.id.item_img_ticket);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		


		// The coupon type must not be null, or equals throws. Type 0 shows the amount with the
		// unit label, and a condition such as 满200元使用 for a money_limit of 200. Types 1 to 3 hide
		// the unit label and show free shipping for all, international or domestic orders. Any
		// other type leaves these views unchanged.
		if (list.get(position).type.equals("0")) {
			holder.item_tv_ticket.setVisibility(View.VISIBLE);
			holder.item_tv_ticket_money.setText(list.get(position).amount);
			holder.item_tv_ticket_condition.setText("满"+list.get(position).money_limit+"元使用");
		}else if (list.get(position).type.equals("1")) {
			holder.item_tv_ticket.setVisibility(View.GONE);
			holder.item_tv_ticket_money.setText("免邮");
			holder.item_tv_ticket_condition.setText("全面");
		}else if (list.get(position).type.equals("2")) {
			holder.item_tv_ticket.setVisibility(View.GONE);
			holder.item_tv_ticket_money.setText("免邮");
			holder.item_tv_ticket_condition.setText("国际免邮");
		}else if (list.get(position).type.equals("3")) {
			holder.item_tv_ticket.setVisibility(View.GONE);
			holder.item_tv_ticket_money.setText("免邮");
			holder.item_tv_ticket_condition.setText("国内免邮");
		}
		
		holder.item_tv_ticket_explain.setText(list.get(position).name);
		// A start A and an expiry B give 有效期：A-B, a validity label followed by the range.
		holder.item_tv_ticket_time.setText("有效期："+list.get(position).start_time+"-"+list.get(position).expire_time);

		return convertView;
	}
	public class ViewHolder{
		TextView item_tv_ticket_money;
		TextView item_tv_ticket;
		TextView item_tv_ticket_condition;
		TextView item_tv_ticket_explain;
		TextView item_tv_ticket_time;
		ImageView item_img_ticket;
	}
}
