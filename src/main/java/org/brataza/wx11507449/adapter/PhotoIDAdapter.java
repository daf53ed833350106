/*
 * Lists saved ID card entries, each with a title and two images, and lets the user delete one on
 * the server. Tapping a row's delete icon stores that row's index in the shared pos field, shows
 * the dialog and posts the delete request. The response listener then dismisses the dialog. On
 * success it removes the entry at pos and refreshes the list.
 */
package org.brataza.wx11507449.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.IdCardlist;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class PhotoIDAdapter extends BaseAdapter {

	Context context;
	List<IdCardlist> list;
	Dialog dialog;
	private HttpUtil httpUtil;
	int pos;
	public PhotoIDAdapter(Context context, List<IdCardlist> list,
			Dialog dialog) {
		super();
		this.context = context;
		this.list = list;
		this.dialog = dialog;
		// listener_http is an instance field initializer, so it is already set when this
		// constructor body runs.
		httpUtil = new HttpUtil(context,listener_http);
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
		// Rows are recycled, but their views are looked up again on every call because no holder
		// is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_photo_id, parent, false);
		}
		TextView item_tv_title = (TextView) convertView
				.findViewById(R.id.item_tv_title);
		ImageView img_1 = (ImageView) convertView.findViewById(R.id.img_1);
		ImageView img_2 = (ImageView) convertView.findViewById(R.id.img_2);
		ImageView img_delete = (ImageView) convertView.findViewById(R.id.img_delete);

		// Each image path is appended to a fixed host prefix, then Glide loads it and fits it into
		// its slot.
		Glide.with(context).load("http://img2.mall.example/"+list.get(position).img1).fitCenter().crossFade()
				.into(img_1);
		Glide.with(context).load("http://img2.mall.example/"+list.get(position).img2).fitCenter().crossFade()
				.into(img_2);

		item_tv_title.setText(list.get(position).title);

		img_delete.setTag(position);
		img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pos = (int) v.getTag();
				DeleteIDcard(list.get(pos).id);
			}
		});
		return convertView;
	}

	private void DeleteIDcard(String id) {
		RequestParams params = new RequestParams(
				"https://app.mall.example/Cart-del_IDcard");
		params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
		params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
		params.addBodyParameter("id", id);
		// The dialog stays up until the listener receives a response.
		dialog.show();
		httpUtil.HttpPost(1,params);
	}

	HttpResultListener listener_http = new HttpResultListener() {

		@Override
		public void HttpResult(int requestCode, String result) {
			dialog.dismiss();
			try {
				JSONObject jb = new JSONObject(result);
				// The delete counts as successful if either the numeric status is 1 or the code
				// string is "1". Otherwise the server's msg is shown. The removal uses whatever
				// pos holds when the response arrives. If the JSON can't be parsed, only a stack
				// trace is printed, and the dialog has already been dismissed.
				if (jb.optInt("status") == 1 || jb.optString("code").equals("1")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					list.remove(pos);
					notifyDataSetChanged();
				}else {
					Toast.makeText(context, jb.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
