/*
 * Shows the activity's orders, one row per order, with time, order number, total, a status label
 * and a nested list of the order's products. From a row the user can open the order's detail
 * screen or delete the order. Deletion posts a request through the shared HttpUtil and shows the
 * loading dialog. The response arrives in listener_http, which dismisses the dialog and, on
 * success, asks the activity to reload through RefreshData. Row buttons keep their row position in
 * the view tag, and their click handlers read the position from there.
 */
package org.brataza.wx11507449.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.ApplyAfterListActivity;
import org.brataza.wx11507449.activity.IndentDetailActivity;
import org.brataza.wx11507449.bean.OrderlistInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.NoScrollListView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ApplyafterListAdapter extends BaseAdapter {
    ApplyAfterListActivity activity;        //上下文
    List<OrderlistInfo> list;               //订单列表集合
    Dialog dialog;                          //加载对话框
    HttpUtil httpUtil;

    /**
     * Builds the HTTP helper and one reusable loading dialog that a touch outside can dismiss.
     * listener_http is a field initializer, which Java runs before this constructor body, so it is
     * already set when it is handed to HttpUtil.
     */
    public ApplyafterListAdapter(ApplyAfterListActivity activity, List<OrderlistInfo> list){
        this.activity = activity;
        this.list = list;
        httpUtil = new HttpUtil(activity,listener_http);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading,null);
        dialog = new Dialog(activity, R.style.xlg_loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Row views are reused through a ViewHolder stored in the view tag, so findViewById runs
        // only when a row is first inflated.
        ViewHolder viewHolder;
        if (view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_indent_list,viewGroup,false);
            viewHolder.indent_tv_time = (TextView) view.findViewById(R.id.indent_tv_time);
            viewHolder.indent_tv_type = (TextView) view.findViewById(R.id.indent_tv_type);
            viewHolder.indent_img_delete = (ImageView) view.findViewById(R.id.indent_img_delete);
            viewHolder.indent_list_item = (NoScrollListView) view.findViewById(R.id.indent_list_item);
            viewHolder.indent_shop_num = (TextView) view.findViewById(R.id.indent_shop_num);
            viewHolder.indent_shop_money = (TextView) view.findViewById(R.id.indent_shop_money);
            viewHolder.indent_tv_id = (TextView) view.findViewById(R.id.indent_tv_id);
            viewHolder.indent_btn_black = (Button) view.findViewById(R.id.indent_btn_black);
            viewHolder.indent_btn_sh = (Button) view.findViewById(R.id.indent_btn_sh);
            viewHolder.indent_btn_red = (Button) view.findViewById(R.id.indent_btn_red);
            viewHolder.indent_btn_cancel = (Button) view.findViewById(R.id.indent_btn_cancel);
            viewHolder.indent_btn_detail = (Button) view.findViewById(R.id.indent_btn_detail);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.indent_tv_time.setText("下单时间："+list.get(i).dateline);  //下单时间
        viewHolder.indent_tv_id.setText("订单号："+list.get(i).sn);             //订单编号
        viewHolder.indent_shop_money.setText("￥"+list.get(i).orders_total);
        //订单类型
        switch (Integer.parseInt(list.get(i).orders_status)){
            // orders_status must be a numeric string, because parseInt throws
            // NumberFormatException otherwise. Codes 0 to 8 each set a label. Any other code
            // leaves the label untouched, so a reused row keeps the text of the order it showed
            // before.
            case 0:
                viewHolder.indent_tv_type.setText("待支付");
                break;
            case 1:
                viewHolder.indent_tv_type.setText("已付款");
                break;
            case 2:
                viewHolder.indent_tv_type.setText("报关中");
                break;
            case 3:
                viewHolder.indent_tv_type.setText("待发货");
                break;
            case 4:
                viewHolder.indent_tv_type.setText("已发货");
                break;
            case 5:
                viewHolder.indent_tv_type.setText("已完成");
                break;
            case 6:
                viewHolder.indent_tv_type.setText("退款中");
                break;
            case 7:
                viewHolder.indent_tv_type.setText("已关闭");
                break;
            case 8:
                viewHolder.indent_tv_type.setText("发货中");
                break;
        }
        //商品列表
        IndentListItemAdapter indentListItemAdapter = new IndentListItemAdapter(activity,list.get(i).pro,
                                                                        list.get(i).orders_status,list.get(i).id);
        // A new item adapter is created on every bind from the order's products, status and id,
        // and it replaces whatever the reused row showed before.
        viewHolder.indent_list_item.setAdapter(indentListItemAdapter);
        //退货按钮是否显示
        if (list.get(i).receive.equals("1")){
            // The return button appears only when receive is exactly "1". A null receive throws
            // here because equals is called on it.
            viewHolder.indent_btn_black.setVisibility(View.VISIBLE);
        }else {
            viewHolder.indent_btn_black.setVisibility(View.GONE);
        }

        if (list.get(i).orders_status.equals("0")){
            // Status "0" shows both the cancel and the red button, and every other status hides
            // them. Each branch sets visibility explicitly because the row may be reused from
            // another order.
            viewHolder.indent_btn_cancel.setVisibility(View.VISIBLE);
            viewHolder.indent_btn_red.setVisibility(View.VISIBLE);
        }else {
            viewHolder.indent_btn_cancel.setVisibility(View.GONE);
            viewHolder.indent_btn_red.setVisibility(View.GONE);
        }
        //收货按钮是否显示
        if (list.get(i).orders_status.equals("4") || list.get(i).orders_status.equals("8")){
            // The sh button shows only for status "4" or "8": "8" shows it and "5" hides it.
            viewHolder.indent_btn_sh.setVisibility(View.VISIBLE);
        }else {
            viewHolder.indent_btn_sh.setVisibility(View.GONE);
        }
        //跳转 订单详情按钮
        viewHolder.indent_btn_detail.setTag(i);
        // Reads the position back from the tag and opens IndentDetailActivity with that order's id
        // under the "id" extra.
        viewHolder.indent_btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int f = (int)v.getTag();
                Intent intent = new Intent(activity, IndentDetailActivity.class);
                intent.putExtra("id",list.get(f).id);
                activity.startActivity(intent);
            }
        });
        //删除订单
        viewHolder.indent_img_delete.setTag(i);
        // Starts deletion of the order at the tagged position. The result arrives later in
        // listener_http, not here.
        viewHolder.indent_img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delNum = (int)v.getTag();
                Delete(list.get(delNum).id);
            }
        });
        return view;
    }

    //删除订单
    private void Delete(String oid){
        // Sends uid and userkey from SPUtils, with an empty-string default for each, together with
        // the order id. The dialog is shown before the post and closed in listener_http. Request
        // type 1 marks this as a delete, so the listener knows which success to act on.
        RequestParams params = new RequestParams("http://api.storefront.example/Members-delorders");
        params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        params.addBodyParameter("userkey",SPUtils.get("userkey","").toString());
        params.addBodyParameter("id",oid);
        dialog.show();
        httpUtil.HttpPost(1,params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            // The dialog is dismissed before parsing, so it also closes when the body is not valid
            // JSON.
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject(result);
                // status 1 means success, and only for type 1 (delete) does that show the
                // confirmation and call RefreshData. Any other status shows the server's msg text,
                // whatever the request type.
                if (object.optInt("status") == 1){
                    if (type == 1){
                        Toast.makeText(activity,"删除成功",Toast.LENGTH_SHORT).show();
                        activity.RefreshData();
                    }
                }else {
                    Toast.makeText(activity,object.optString("msg"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the user sees no message.
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds the child views of one item_indent_list row. Each instance lives in the tag of its row
     * view.
     */
    public class ViewHolder{
        TextView indent_tv_time;
        TextView indent_tv_type;
        ImageView indent_img_delete;
        NoScrollListView indent_list_item;
        TextView indent_shop_num;
        TextView indent_shop_money;
        TextView indent_tv_id;
        Button indent_btn_cancel;
        Button indent_btn_detail;
        Button indent_btn_red;
        Button indent_btn_black;
        Button indent_btn_sh;
    }


}
