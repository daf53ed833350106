/*
 * Lists delivery addresses in a popup, one row per address showing the address, the recipient's
 * name and the phone number. Views are looked up once per row and reused through a holder stored
 * in the row's tag. Tapping a row's pop_ll_addr_bj area passes that row's index to the onbjclick
 * callback.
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
import org.brataza.wx11507449.bean.AddressInfo;
import org.brataza.wx11507449.view.ShopCarPopupWindow;

public class PopAddrListAdapter extends BaseAdapter {
	Context context;
	List<AddressInfo> list;
	/**
	 * This callback must be set through setClick_bj before any row is tapped, because onClick
	 * calls it with no null check.
	 */
	ShopCarPopupWindow.onbjclick click_bj;
	
	
	public void setClick_bj(ShopCarPopupWindow.onbjclick click_bj) {
		this.click_bj = click_bj;
	}

	public PopAddrListAdapter(Context context, List<AddressInfo> list) {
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
		// Only a new row inflates the layout and looks up its views. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_addr_list, parent, false);
			holder.pop_ll_addr_bj = (LinearLayout) convertView
					.findViewById(R.id.pop_ll_addr_bj);
			holder.item_pop_tv_addr = (TextView) convertView
					.findViewById(R.id.item_pop_tv_addr);
			holder.item_pop_tv_name = (TextView) convertView
					.findViewById(R.id.item_pop_tv_name);
			holder.item_pop_tv_phone = (TextView) convertView
					.findViewById(R.id.item_pop_tv_phone);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.item_pop_tv_addr.setText(list.get(position).address);
		holder.item_pop_tv_name.setText(list.get(position).real_name);
		holder.item_pop_tv_phone.setText(list.get(position).telphone);

		// The index is stored in the view's tag, so onClick reads the position from the row's
		// latest binding.
		holder.pop_ll_addr_bj.setTag(position);
		holder.pop_ll_addr_bj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				click_bj.click(pos);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		LinearLayout pop_ll_addr_bj;
		TextView item_pop_tv_addr;
		TextView item_pop_tv_name;
		TextView item_pop_tv_phone;
	}
}
