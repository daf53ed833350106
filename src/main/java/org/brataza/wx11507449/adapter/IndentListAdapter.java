/*
 * Lists a user's orders and drives the actions on each one. getView fills one row per
 * OrderlistInfo, shows or hides buttons by orders_status, receive and ispdd, and nests an
 * IndentListItemAdapter for the order's products. Confirm-receipt, delete and buy-again each post
 * the order id, along with the stored uid and userkey, through one shared HttpUtil, passing
 * request type 0, 1 or 2. listener_http closes the shared loading dialog and uses that type to
 * pick the follow-up. Delete first goes through a confirm dialog, with the row index kept in
 * pos_delete between the tap and the OK.
 */
package org.brataza.wx11507449.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.ApplyAfterSaleActivity;
import org.brataza.wx11507449.activity.CancelOrderActivity;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.activity.IndentDetailActivity;
import org.brataza.wx11507449.bean.OrderlistInfo;
import org.brataza.wx11507449.fragment.IndentFragment;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.HintDialog;
import org.brataza.wx11507449.view.NoScrollListView;
import org.brataza.wx11507449.view.PayPopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class IndentListAdapter extends BaseAdapter {
    Context context;
    List<OrderlistInfo> list;
    HttpUtil httpUtil;
    /**
     * One callback serves all three posts, and type is the first argument given to HttpPost. A
     * status of 1 means success; any other status shows the server's msg as a toast. Malformed
     * JSON only prints a stack trace.
     */
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            // Dismissed before parsing, so the loading dialog closes on every reply, including
            // ones that fail to parse.
            dialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("status") == 1) {
                    switch (type) {
                        case 0:
                            Toast.makeText(context, "确认收货成功", Toast.LENGTH_SHORT).show();
                            // After a confirmed receipt or a delete, the fragment is asked to
                            // reload its orders.
                            fragment.RefreshData();
                            break;
                        case 1:
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            fragment.RefreshData();
                            break;
                        case 2:
                            // Buy-again success sets the shared MyApplication.shopcar_iscange flag
                            // and opens FragmentActivity with fragment_type 3.
                            MyApplication.shopcar_iscange = true;
                            Intent intent = new Intent(context, FragmentActivity.class);
                            intent.putExtra("fragment_type", 3);
                            context.startActivity(intent);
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
    IndentFragment fragment;
    PayPopupWindow mPayPopupWindow;
    HintDialog mHintDialog;
    /**
     * Row index picked for deletion; the delete icon sets it on tap and the OK button reads it.
     */
    int pos_delete;
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_no:
                    mHintDialog.dismiss();
                    break;
                case R.id.dialog_ok:
                    mHintDialog.dismiss();
                    // The order id is looked up from the saved index at the moment OK is pressed.
                    Delete(list.get(pos_delete).id);
                    break;
            }
        }
    };
    /**
     * Loading dialog that each post shows and listener_http dismisses; because of
     * setCanceledOnTouchOutside(true), a tap outside also closes it.
     */
    Dialog dialog;

    /**
     * fragment serves both to reload the orders after a change and as the caller of
     * startActivityForResult for the cancel screen.
     */
    public IndentListAdapter(Context context, List<OrderlistInfo> list, IndentFragment fragment) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
        // The HTTP helper, the confirm dialog and the loading dialog are built once per adapter,
        // so every row shares them.
        httpUtil = new HttpUtil(context, listener_http);
        mHintDialog = new HintDialog(context, "您确定要删除这个订单？", click);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        dialog = new Dialog(context, R.style.xlg_loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_indent_list, parent, false);
            holder.indent_tv_time = (TextView) convertView.findViewById(R.id.indent_tv_time);
            holder.indent_tv_type = (TextView) convertView.findViewById(R.id.indent_tv_type);
            holder.indent_tv_pdd = (TextView) convertView.findViewById(R.id.indent_tv_pdd);
            holder.indent_img_delete = (ImageView) convertView.findViewById(R.id.indent_img_delete);
            holder.indent_list_item = (NoScrollListView) convertView.findViewById(R.id.indent_list_item);
            holder.indent_shop_num = (TextView) convertView.findViewById(R.id.indent_shop_num);
            holder.indent_shop_money = (TextView) convertView.findViewById(R.id.indent_shop_money);
            holder.indent_tv_id = (TextView) convertView.findViewById(R.id.indent_tv_id);
            holder.indent_btn_black = (Button) convertView.findViewById(R.id.indent_btn_black);
            holder.indent_btn_sh = (Button) convertView.findViewById(R.id.indent_btn_sh);
            holder.indent_btn_red = (Button) convertView.findViewById(R.id.indent_btn_red);
            holder.indent_btn_cancel = (Button) convertView.findViewById(R.id.indent_btn_cancel);
            holder.indent_btn_detail = (Button) convertView.findViewById(R.id.indent_btn_detail);
            holder.indent_btn_shop = (Button) convertView.findViewById(R.id.indent_btn_shop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text is set again on each bind, since a reused row still holds the previous
        // order's values.
        holder.indent_tv_time.setText("下单时间：" + list.get(position).dateline);
        holder.indent_tv_id.setText("订单号：" + list.get(position).sn);
        holder.indent_shop_money.setText("￥" + list.get(position).orders_total);
        // pro may be null, which counts as 0 items; otherwise the count is pro.size().
        if (list.get(position).pro == null) {
            holder.indent_shop_num.setText("共0件  应付总额：");
        } else {
            holder.indent_shop_num.setText("共" + list.get(position).pro.size() + "件  应付总额：");
        }
        // Buy-again is made visible again on every bind, because a reused row may have hidden it
        // for a status-0 order.
        holder.indent_btn_shop.setVisibility(View.VISIBLE);
        // orders_status must parse as an int. Codes 0 to 8 each set a status label; any other code
        // leaves the label from the row's previous use. Only code 0 also hides buy-again.
        switch (Integer.parseInt(list.get(position).orders_status)) {
            case 0:
                holder.indent_tv_type.setText("待支付");
                holder.indent_btn_shop.setVisibility(View.GONE);
                break;
            case 1:
                holder.indent_tv_type.setText("已付款");
                break;
            case 2:
                holder.indent_tv_type.setText("报关中");
                break;
            case 3:
                holder.indent_tv_type.setText("待发货");
                break;
            case 4:
                holder.indent_tv_type.setText("已发货");
                break;
            case 5:
                holder.indent_tv_type.setText("已完成");
                break;
            case 6:
                holder.indent_tv_type.setText("退款中");
                break;
            case 7:
                holder.indent_tv_type.setText("已关闭");
                break;
            case 8:
                holder.indent_tv_type.setText("发货中");
                break;
        }
        // A new inner adapter is built on every bind from this order's products, status and id.
        holder.indent_list_item.setAdapter(new IndentListItemAdapter(context, list.get(position).pro, list.get(position).orders_status, list.get(position).id));
        // The after-sale button shows only when receive equals "1" and ispdd is 0; receive must
        // not be null here.
        if (list.get(position).receive.equals("1") && list.get(position).ispdd == 0) {
            holder.indent_btn_black.setVisibility(View.VISIBLE);
        } else {
            holder.indent_btn_black.setVisibility(View.GONE);
        }
        // ispdd 1 marks a group order, which also hides the after-sale button; any other value
        // gets the normal-order label.
        if (list.get(position).ispdd == 1) {
            holder.indent_tv_pdd.setText("拼团订单");
            holder.indent_btn_black.setVisibility(View.GONE);
        }else {
            holder.indent_tv_pdd.setText("普通订单");
        }
        // Only status "0" gets the cancel and pay buttons; every other status hides both.
        if (list.get(position).orders_status.equals("0")) {
            holder.indent_btn_cancel.setVisibility(View.VISIBLE);
            holder.indent_btn_red.setVisibility(View.VISIBLE);
        } else {
            holder.indent_btn_cancel.setVisibility(View.GONE);
            holder.indent_btn_red.setVisibility(View.GONE);
        }
        // The confirm-receipt button shows for status "4" or "8" only.
        if (list.get(position).orders_status.equals("4") || list.get(position).orders_status.equals("8")) {
            holder.indent_btn_sh.setVisibility(View.VISIBLE);
        } else {
            holder.indent_btn_sh.setVisibility(View.GONE);
        }

        // Each button stores its row position in its tag, rewritten on every bind, and its
        // listener reads it at click time, so a recycled row acts on the order it now shows.
        holder.indent_btn_sh.setTag(position);
        holder.indent_btn_sh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                Receiving(list.get(pos).id);
            }
        });
        holder.indent_btn_black.setTag(position);
        holder.indent_btn_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                Bundle bundle = new Bundle();
                // The product list travels to the after-sale screen as a Serializable inside a
                // Bundle, so the runtime list type must be serializable.
                bundle.putSerializable("shop", (Serializable) list.get(pos).pro);
                Intent intent = new Intent(context, ApplyAfterSaleActivity.class);
                intent.putExtra("id", list.get(pos).id);
                intent.putExtra("orders_total", list.get(pos).orders_total);
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
        holder.indent_btn_red.setTag(position);
        holder.indent_btn_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // Builds a new PayPopupWindow for this order id on every tap and shows it at the
                // bottom of the screen.
                mPayPopupWindow = new PayPopupWindow(context, list.get(pos).id);
                mPayPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        holder.indent_btn_detail.setTag(position);
        holder.indent_btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                Intent intent = new Intent(context, IndentDetailActivity.class);
                intent.putExtra("id", list.get(pos).id);
                // ispdd is sent as a string; for example 1 becomes "1".
                intent.putExtra("ispdd", list.get(pos).ispdd + "");
                context.startActivity(intent);
            }
        });
        holder.indent_img_delete.setTag(position);
        holder.indent_img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records the index here; the delete request itself goes out from the
                // dialog's OK handler.
                mHintDialog.show();
                pos_delete = (int) v.getTag();
            }
        });
        holder.indent_btn_cancel.setTag(position);
        holder.indent_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                Intent intent = new Intent(context, CancelOrderActivity.class);
                intent.putExtra("id", list.get(pos).id);
                // Started through the fragment with request code 1, so the result is delivered to
                // the fragment's onActivityResult.
                fragment.startActivityForResult(intent, 1);
            }
        });
        holder.indent_btn_shop.setTag(position);
        holder.indent_btn_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                ShopAgin(list.get(pos).id);
            }
        });
        return convertView;
    }

    /**
     * Posts a receipt confirmation as request type 0; listener_http shows a toast and reloads the
     * fragment on success.
     */
    private void Receiving(String id) {
        RequestParams params = new RequestParams("https://api.shop.example/Members-receipt");
        // SPUtils.get is given an empty-string default for when no uid or userkey is stored.
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("id", id);
        // The dialog is shown before the post and is closed only by listener_http or a tap outside
        // it.
        dialog.show();
        httpUtil.HttpPost(0, params);
    }

    /**
     * Posts an order delete as request type 1, reached only after the confirm dialog's OK.
     */
    private void Delete(String id) {
        RequestParams params = new RequestParams("https://api.shop.example/Members-delorders");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("id", id);
        dialog.show();
        httpUtil.HttpPost(1, params);
    }

    /**
     * Posts a buy-again request as request type 2; listener_http case 2 handles success.
     */
    private void ShopAgin(String id) {
        RequestParams params = new RequestParams("https://api.shop.example/Members-repeat_cart");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("id", id);
        dialog.show();
        httpUtil.HttpPost(2, params);
    }

    /**
     * Caches the row's child views, so the lookups happen once per inflated row.
     */
    public class ViewHolder {
        TextView indent_tv_time, indent_tv_type, indent_shop_money, indent_shop_num, indent_tv_pdd, indent_tv_id;
        NoScrollListView indent_list_item;
        ImageView indent_img_delete;
        Button indent_btn_black, indent_btn_sh, indent_btn_red, indent_btn_cancel, indent_btn_detail, indent_btn_shop;
    }
}
