/*
 * Shows a user's coupons as list rows, and looks up each row's views only once by keeping a
 * ViewHolder in the row's tag. The type passed to the constructor sets one look for every row.
 * Each coupon's own type string sets how its value and its restriction read. Tapping the use
 * button opens a web page or an in-app screen for that coupon, depending on which of its fields
 * are filled.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.ImproviseActivity;
import org.brataza.wx11507449.activity.WebActivity;
import org.brataza.wx11507449.bean.TicketInfo;
import org.brataza.wx11507449.utils.SPUtils;

public class MyTicketAdapter extends BaseAdapter {
	/**
	 * This is the display mode for the whole list. Mode 1 shows the use button on the normal
	 * background, and modes 2 and 3 hide the button on the used or the expired background.
	 */
	private int type = 0;
	private Context context;
	private List<TicketInfo> list;

	public MyTicketAdapter(Context context, int type,
						   List<TicketInfo> list) {
		super();
		this.context = context;
		this.type = type;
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
		// Positions serve as ids, so an id points to a different coupon once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views. A recycled row gets its
		// holder back from the tag set below.
		if (convertView ==null){
			holder = new ViewHolder();
			convertView =LayoutInflater.from(context).inflate(R.layout.item_myticket, parent,
					false);

			holder.item_tv_activ = (TextView) convertView
					.findViewById(R.id.item_tv_activ);
			holder.item_tv_dw = (TextView) convertView
					.findViewById(R.id.item_tv_dw);
			holder.item_tv_money = (TextView) convertView
					.findViewById(R.id.item_tv_money);
			holder.item_tv_type = (TextView) convertView
					.findViewById(R.id.item_tv_type);
			holder.item_tv_money_need = (TextView) convertView
					.findViewById(R.id.item_tv_money_need);
			holder.item_tv_time = (TextView) convertView
					.findViewById(R.id.item_tv_time);
			holder.item_tv_restrict = (TextView) convertView
					.findViewById(R.id.item_tv_restrict);
			holder.btn_use = (Button) convertView.findViewById(R.id.btn_use);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}




		// Any other mode changes neither the background nor the button.
		if (type == 1) {
			convertView.setBackgroundResource(R.drawable.bg_tiket);
			holder.btn_use.setVisibility(View.VISIBLE);
		}else if (type == 2) {
			holder.btn_use.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.bg_tiket_used);
		}else if (type == 3) {
			holder.btn_use.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.bg_tiket_overdue);
		}

		holder.item_tv_activ.setText(list.get(position).name);
		// For example, a money_limit of 100 gives 满100元使用, which means usable on orders of at
		// least 100 yuan.
		holder.item_tv_money_need.setText("满"+list.get(position).money_limit+"元使用");
		holder.item_tv_time.setText(list.get(position).start_time+"-"+list.get(position).expire_time);

		// The coupon type must not be null, or equals throws. Type 0 shows the amount next to the
		// unit label. Types 1 to 3 hide the unit label and show free shipping, limited to all,
		// international or domestic orders. Any other value leaves these views unchanged.
		if (list.get(position).type.equals("0")) {
			holder.item_tv_dw.setVisibility(View.VISIBLE);
			holder.item_tv_money.setText(list.get(position).amount);
			holder.item_tv_restrict.setText("仅限部分产品使用");
		}else if (list.get(position).type.equals("1")) {
			holder.item_tv_dw.setVisibility(View.INVISIBLE);
			holder.item_tv_money.setText("免邮");
			holder.item_tv_restrict.setText("全部免邮");
		}else if (list.get(position).type.equals("2")) {
			holder.item_tv_dw.setVisibility(View.INVISIBLE);
			holder.item_tv_money.setText("免邮");
			holder.item_tv_restrict.setText("国际免邮");
		}else if (list.get(position).type.equals("3")) {
			holder.item_tv_dw.setVisibility(View.INVISIBLE);
			holder.item_tv_money.setText("免邮");
			holder.item_tv_restrict.setText("国内免邮");
		}

		// The row index is stored in the button's tag and read back in onClick.
		holder.btn_use.setTag(position);
		holder.btn_use.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				// Nothing happens unless tplid is non-empty. If a url is set, the web screen opens
				// the url with the stored login values appended: url x/y, uid 7 and userkey k give
				// x/y?uid=7&userkey=k. With no url, ImproviseActivity opens with tplid as the id
				// and an empty store id.
				if (list.get(pos).tplid != null && !list.get(pos).tplid.equals("")) {
					if (list.get(pos).url != null && !list.get(pos).url.equals("")) {
						Intent intent = new Intent();
						intent.setClass(context, WebActivity.class);
						intent.putExtra("title", list.get(pos).name);
						intent.putExtra("link", list.get(pos).url+"?uid="+SPUtils.get("uid", "").toString()+"&userkey="+SPUtils.get("userkey", "").toString());
						context.startActivity(intent);
					}else {
						Intent intent = new Intent();
						intent.setClass(context, ImproviseActivity.class);
						intent.putExtra("act_name", list.get(pos).name);
						intent.putExtra("store_id", "");
						intent.putExtra("id", list.get(pos).tplid);
						context.startActivity(intent);
					}
				}
			}
		});
		
		return convertView;
	}
	public class ViewHolder {
		TextView item_tv_activ;
		TextView item_tv_dw;
		TextView item_tv_money;
		TextView item_tv_type;
		TextView item_tv_money_need;
		TextView item_tv_time;
		TextView item_tv_restrict;
		Button btn_use;
	}

}
