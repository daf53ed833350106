/*
 * Shows the user's saved addresses with edit, delete and set-default controls. Edit opens
 * AddAddressActivity for a result, passing the address as a Serializable inside a bundle extra.
 * Delete and set-default store the row in pos, show the shared dialog and post with request code 0
 * or 1. listener_http then dismisses the dialog and, on code or status 1, removes that row or
 * makes it the only default before refreshing. The list changes only after the server confirms; a
 * failure shows the server's msg.
 */
package org.brataza.wx11507449.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.AddAddressActivity;
import org.brataza.wx11507449.bean.AddressInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AddressListAdapter extends BaseAdapter {
    List<AddressInfo> list;
    Context context;
    HttpUtil httpUtil;
    Dialog dialog;
    /**
     * Row index of the latest delete or set-default request, read when its reply arrives; a second
     * tap before then overwrites it.
     */
    int pos;

    public AddressListAdapter(Context context, List<AddressInfo> list, Dialog dialog) {
        this.context = context;
        this.list = list;
        this.dialog = dialog;
        // listener_http is a field initializer, and those run before the constructor body, so it
        // is already assigned here.
        httpUtil = new HttpUtil(context, listener_http);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            // The dialog passed in is dismissed on every reply before parsing, so a JSON error
            // still closes it.
            dialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int resCode = jsonObject.optInt("code");
                int status = jsonObject.optInt("status");
                if (resCode == 1 || status == 1) {
                    // The request code picks the branch: 0 comes from DeleteAddr, 1 from
                    // setDefaultAddr.
                    switch (requestCode) {
                        case 0:
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            // Removes by the saved index, not by add_id, so it relies on the list
                            // order not changing while the request is pending.
                            list.remove(pos);
                            notifyDataSetChanged();
                            break;
                        case 1:
                            Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                            // Exactly one entry ends with is_default "1": with three addresses and
                            // pos 2, entries 0 and 1 become "0" and entry 2 becomes "1".
                            for (int i = 0; i < list.size(); i++) {
                                if (i == pos) {
                                    list.get(i).is_default = "1";
                                } else {
                                    list.get(i).is_default = "0";
                                }
                            }
                            notifyDataSetChanged();
                            break;
                    }
                } else {
                    Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addr_list, parent, false);
            viewHolder.item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            viewHolder.item_tv_addr = (TextView) convertView.findViewById(R.id.item_tv_addr);
            viewHolder.item_tv_id = (TextView) convertView.findViewById(R.id.item_tv_id);
            viewHolder.item_tv_phnoe = (TextView) convertView.findViewById(R.id.item_tv_phnoe);
            viewHolder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            viewHolder.item_btn_bj = (Button) convertView.findViewById(R.id.item_btn_bj);
            viewHolder.item_btn_delete = (Button) convertView.findViewById(R.id.item_btn_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.item_tv_name.setText(list.get(position).real_name);
        viewHolder.item_tv_phnoe.setText(list.get(position).telphone);
        viewHolder.item_tv_addr.setText(list.get(position).address);
        viewHolder.item_tv_id.setText(list.get(position).body_card_number);

        // is_default is compared as a string, so each entry needs a non-null value; "1" checks the
        // box and anything else clears it.
        if (list.get(position).is_default.equals("1")) {
            viewHolder.item_cb.setChecked(true);
        } else {
            viewHolder.item_cb.setChecked(false);
        }
        // Listeners are set again on every bind so a recycled row acts on its current position.
        viewHolder.item_btn_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", list.get(position));
                Intent intent = new Intent(context, AddAddressActivity.class);
                intent.putExtra("bundle", bundle);
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });
        viewHolder.item_btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = position;
                DeleteAddr(list.get(position).add_id);
            }
        });
        // Tapping the checked default unchecks it first, and the else branch restores the check,
        // so a default cannot be cleared here. Tapping an unchecked box sends the set-default
        // request while the box shows checked ahead of the reply.
        viewHolder.item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    pos = position;
                    setDefaultAddr(list.get(position));
                } else {
                    cb.setChecked(true);
                }
            }
        });
        return convertView;
    }

    // 删除用户地址
    private void DeleteAddr(String add_id) {
        // Posts add_id with uid and userkey under request code 0.
        RequestParams params = new RequestParams("http://app.shop-backend.example/Members-deladdress");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("add_id", add_id);
        dialog.show();
        httpUtil.HttpPost(0, params);
    }

    // 设置默认地址
    private void setDefaultAddr(AddressInfo bean) {
        // Sends every field of the address again with is_default set to "1", under request code 1.
        RequestParams params = new RequestParams("http://app.shop-backend.example/Members-saveaddress");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("id", bean.add_id);
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("real_name", bean.real_name);
        params.addBodyParameter("body_card_number", bean.body_card_number);
        params.addBodyParameter("provinceid", bean.provinceid);
        params.addBodyParameter("city", bean.city);
        params.addBodyParameter("county", bean.county);
        params.addBodyParameter("telphone", bean.telphone);
        params.addBodyParameter("is_default", "1");
        params.addBodyParameter("address", bean.address);
        dialog.show();
        httpUtil.HttpPost(1, params);
    }

    public class ViewHolder {
        TextView item_tv_name;
        TextView item_tv_phnoe;
        TextView item_tv_addr;
        TextView item_tv_id;
        CheckBox item_cb;
        Button item_btn_bj;
        Button item_btn_delete;
    }
}
