/*
 * Backs one store's group of rows in the shopping cart: it draws each item's name, price, model,
 * check box, activity banner, quantity and image, and handles taps on them. Checking or unchecking
 * an item turns every selected item into a JSON "records" list and posts it to the order-money
 * endpoint. The parsed result goes to the parent adapter under this group's parent_pos. Plus and
 * minus taps store the row and the new count in the pos and num fields, then post to the cart
 * action endpoint. On success the shared listener writes the new count into the item and, if the
 * item is selected, asks for the money again. Each request shows the loading dialog, which the
 * listener dismisses when the reply arrives.
 */
package org.brataza.wx11507449.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.ChooseActivity;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.activity.ImproviseActivity;
import org.brataza.wx11507449.bean.CartOrderMoney;
import org.brataza.wx11507449.bean.ShopCarInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ShopCarItemAdapter extends BaseAdapter {
    private Context context;
    private List<ShopCarInfo.ShopCarItem> list;
    /**
     * Items the user has checked, passed in from the caller. getView reads it to set each check
     * box, and the click handlers and listener change it. Lookups use contains and remove with the
     * item objects taken from list.
     */
    private List<ShopCarInfo.ShopCarItem> list_select;
    private ShopcarAdapter adapter_parent;
    private HttpUtil httpUtil;
    private Dialog dialog;
    /**
     * Activity totals from the money reply, passed in by the caller. getView reads it to choose
     * each activity's rule text and to decide whether the activity is met. The check-box handler
     * sets it to null when the selection becomes empty.
     */
    private CartOrderMoney mCartOrderMoney;
    private int parent_pos;
    /**
     * The minus and plus handlers set these just before changeNum, and listener case 1 reads them
     * back. A second tap before the reply overwrites them, so the reply is applied to the latest
     * row and count.
     */
    int pos, num;
    boolean ischecked;
    private String store_id;

    public ShopCarItemAdapter(Context context, ShopcarAdapter shopcarAdapter, List<ShopCarInfo.ShopCarItem> list, List<ShopCarInfo.ShopCarItem> list_select, String store_id, CartOrderMoney mCartOrderMoney,int parent_pos) {
        this.context = context;
        this.adapter_parent = shopcarAdapter;
        this.list = list;
        this.list_select = list_select;
        this.store_id = store_id;
        this.parent_pos=parent_pos;
        this.mCartOrderMoney=mCartOrderMoney;
        // Every reply from httpUtil goes to listener_http, along with the request code given to
        // HttpPost (0 for money, 1 for quantity).
        httpUtil = new HttpUtil(context,listener_http);
        // One loading dialog is built here and reused. checkNum and changeNum show it, and the
        // listener dismisses it first thing on each reply.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        dialog = new Dialog(context, R.style.xlg_loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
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
        // Row ids are positions only, so they follow the current list order and are not stable
        // item ids.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Recycled rows reuse the ViewHolder kept in the view's tag, so every field below must be
        // set again on each bind.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_shopcar_list, viewGroup, false);
            holder.car_check_item = (CheckBox) view.findViewById(R.id.car_check_item);
            holder.img_shop_item = (ImageView) view.findViewById(R.id.img_shop_item);
            holder.tv_name_item = (TextView) view.findViewById(R.id.tv_name_item);
            holder.tv_price_item = (TextView) view.findViewById(R.id.tv_price_item);
            holder.tv_j_item = (TextView) view.findViewById(R.id.tv_j_item);
            holder.tv_num_item = (TextView) view.findViewById(R.id.tv_num_item);
            holder.tv_add_item = (TextView) view.findViewById(R.id.tv_add_item);
            holder.tv_wx = (TextView) view.findViewById(R.id.tv_wx);
            holder.item_ll_act = (LinearLayout) view.findViewById(R.id.item_ll_act);
            holder.item_tv_acttype = (TextView) view.findViewById(R.id.item_tv_acttype);
            holder.item_tv_act = (TextView) view.findViewById(R.id.item_tv_act);
            holder.item_tv_cd = (TextView) view.findViewById(R.id.item_tv_cd);
            holder.tv_attr = (TextView) view.findViewById(R.id.tv_attr);
            holder.view_item = view.findViewById(R.id.view_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShopCarInfo.ShopCarItem shopCarItem = list.get(i);
        holder.tv_name_item.setText(shopCarItem.product_name);
        holder.tv_price_item.setText("￥" + shopCarItem.price);
        // The model line is shown only when model is neither null nor empty, and is hidden
        // otherwise so a recycled row does not keep old text.
        if (shopCarItem.model != null && !shopCarItem.model.equals("")) {
            holder.tv_attr.setVisibility(View.VISIBLE);
            holder.tv_attr.setText(shopCarItem.model);
        } else {
            holder.tv_attr.setVisibility(View.GONE);
        }
        // The check state is set from list_select each time, because a recycled CheckBox would
        // otherwise keep the previous row's state.
        if (list_select.contains(list.get(i))) {
            holder.car_check_item.setChecked(true);
        } else {
            holder.car_check_item.setChecked(false);
        }
        // act_id 0 means the item has no activity, so the banner is hidden. The divider view_item
        // shows only on the first row or after a row that has an activity. For act_ids [2,0,0],
        // row 1 shows the divider and row 2 hides it.
        if (shopCarItem.act_id == 0) {
            holder.item_ll_act.setVisibility(View.GONE);
            if (i == 0 || list.get(i - 1).act_id != 0) {
                holder.view_item.setVisibility(View.VISIBLE);
            } else {
                holder.view_item.setVisibility(View.GONE);
            }
        } else {
            // The banner appears only at the start of a run of rows with the same acttypeid. For
            // acttypeids "5","5","7", rows 0 and 2 show it and row 1 hides it. If the previous
            // acttypeid is null or empty, the banner is always shown.
            if (i == 0) {
                holder.item_ll_act.setVisibility(View.VISIBLE);
            } else if (list.get(i - 1).acttypeid != null && !list.get(i - 1).acttypeid.equals("") && list.get(i - 1).acttypeid.equals(list.get(i).acttypeid)) {
                holder.item_ll_act.setVisibility(View.GONE);
            } else {
                holder.item_ll_act.setVisibility(View.VISIBLE);
            }
            holder.item_tv_cd.setVisibility(View.GONE);
            holder.item_tv_acttype.setText(list.get(i).act_name);
            int isact = 0;
            String actInfo=list.get(i).actinfo;
            // An actArr entry matches when its act_type equals the item's act_id as text and its
            // act_id equals the item's acttypeid. For example, item act_id 2 with acttypeid "9"
            // matches an entry with act_type "2" and act_id "9". The last match supplies nextRule
            // as the banner text. isact becomes 1 if any match has issatisfy "1". With no money
            // data, the item's own actinfo is shown.
            if (mCartOrderMoney != null) {
                for (int j = 0; j < mCartOrderMoney.actArr.size(); j++) {
                    if (mCartOrderMoney.actArr.get(j).act_type.equals("" + list.get(i).act_id)
                            && mCartOrderMoney.actArr.get(j).act_id.equals(list.get(i).acttypeid)) {
                         actInfo=mCartOrderMoney.actArr.get(j).act_info.nextRule;
                        if (mCartOrderMoney.actArr.get(j).act_info.issatisfy.equals("1")) {
                            isact = 1;
                        }
                    }
                }
            }
            // The rule text is read as HTML, so any markup in actInfo is rendered rather than
            // shown as text.
            holder.item_tv_act.setText(Html.fromHtml(actInfo));
            // For activity type 2, the prompt text appears only while the activity is not met. A
            // banner tap opens ImproviseActivity with the acttypeid, a fixed actid of "2", the
            // store id and the item's own actinfo, not the nextRule text.
            if (shopCarItem.act_id == 2) {
                if (isact == 0) {
                    holder.item_tv_cd.setVisibility(View.VISIBLE);
                    holder.item_tv_cd.setText("去领券，凑单");
                }
                holder.item_ll_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImproviseActivity.class);
                        intent.putExtra("id", list.get(i).acttypeid);
                        intent.putExtra("actid", "2");
                        intent.putExtra("store_id", store_id);
                        intent.putExtra("act_name",list.get(i).actinfo);
                        context.startActivity(intent);
                    }
                });
            }
            // For activity type 3, the prompt likewise appears only while the activity is not met.
            // A banner tap opens ChooseActivity with no extras.
            if (shopCarItem.act_id == 3) {
                if (isact == 0) {
                    holder.item_tv_cd.setVisibility(View.VISIBLE);
                    holder.item_tv_cd.setText("去凑单");
                }
                holder.item_ll_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       Intent intent=new Intent(context,ChooseActivity.class);
                        context.startActivity(intent);
                    }
                });

            }
        }
        // A missing or empty count becomes "1" and is written back into the item. Later requests
        // and the minus and plus parsing then get a number.
        if (list.get(i).count == null || list.get(i).count.equals("")) {
            list.get(i).count = "1";
        }
        holder.tv_num_item.setText(list.get(i).count);
        // The tv_wx marker is shown only for items whose status is "0".
        if(list.get(i).status.equals("0")){
            holder.tv_wx.setVisibility(View.VISIBLE);
        }else {
            holder.tv_wx.setVisibility(View.GONE);
        }
        // Glide builds the image address from a fixed host prefix plus the item's bigimage path.
        Glide.with(context)
                .load("http://img.shop.example/"+list.get(i).bigimage)
                .fitCenter()
                .crossFade()
                .into(holder.img_shop_item);
        // When the selection becomes empty, the money data is cleared here and in the parent for
        // this group, both lists refresh, and no request is sent. Otherwise each selected item
        // adds one record. Two selected items give
        // {"records":[{count,pid,act_type,act_id},{...}]}, which checkNum posts.
        holder.car_check_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox ch = (CheckBox) v;
                if (ch.isChecked()) {
                    list_select.add(list.get(i));
                } else {
                    list_select.remove(list.get(i));
                }
                if (list_select.size() == 0) {
                    mCartOrderMoney=null;
                   adapter_parent.setCartOrderMoney(mCartOrderMoney,parent_pos);
                    adapter_parent.notifyDataSetChanged();
                    notifyDataSetChanged();
                    return;
                }
                try {
                    JSONObject object = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int k = 0; k < list_select.size(); k++) {
                        JSONObject object1 = new JSONObject();
                        object1.put("count", list_select.get(k).count);
                        object1.put("pid", list_select.get(k).pid);
                        object1.put("act_type", list_select.get(k).act_id);
                        object1.put("act_id", list_select.get(k).acttypeid);
                        jsonArray.put(object1);
                    }
                    object.put("records", jsonArray);
                    checkNum(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.img_shop_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("product_number", list.get(i).product_number);
                context.startActivity(intent);
            }
        });
        // The count is parsed from the item's string. It goes down only while above 1, so 1 stays
        // 1 and a warning toast appears. The item itself changes only after the server accepts the
        // change.
        holder.tv_j_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = i;
                num = Integer.valueOf(list.get(i).count);
                if (num > 1) {
                    num--;
                    changeNum();
                } else {
                    Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The count goes up only while it is below stock. With count 3 and stock 3, the request is
        // not sent and a stock warning toast appears.
        holder.tv_add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pos = i;
                num = Integer.valueOf(list.get(i).count);
                int stock = Integer.valueOf(list.get(i).stock);
                if (num < stock) {
                    num++;
                    changeNum();
                } else {
                    Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    // 检查用户数自是否能实现然后计算价格
    private void checkNum(String plist) {
        final RequestParams params = new RequestParams("https://app.shop.example/cart-getCartOrderMoney");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(context));
        // uid is sent only when the stored value is not null. The default passed here is an empty
        // string.
        if (SPUtils.get("uid", "") != null) {
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        }
        params.addBodyParameter("plist", plist);
        Log.i("TAG", "plist===" + plist);
        dialog.show();
        httpUtil.HttpPost(0,params);
    }

    /**
     * Sends the new count num for the row at pos, with request code 1. The local count is left
     * unchanged so that a failed request leaves the shown quantity as it was.
     */
    private void changeNum() {
        RequestParams params = new RequestParams("https://app.shop.example/Cart-actioncart");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(context));
        if (SPUtils.get("uid", "") != null) {
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        }
        params.addBodyParameter("pid", list.get(pos).pid);
        params.addBodyParameter("id", list.get(pos).id);
        params.addBodyParameter("count", num + "");
        Log.i("TAG", "id===" + list.get(pos).id + "--pid==" + list.get(pos).pid + "--count=" + num);
        dialog.show();
        httpUtil.HttpPost(1,params);
    }
    public class ViewHolder {
        CheckBox car_check_item;
        ImageView img_shop_item;
        TextView tv_name_item, tv_price_item, tv_j_item, tv_num_item, tv_add_item, tv_wx, tv_attr;
        TextView item_tv_acttype,item_tv_act, item_tv_cd;
        LinearLayout item_ll_act;
        View view_item;
    }

    /**
     * The dialog is dismissed before parsing, so it closes even on an error. A reply counts as
     * success when either code or status is 1. Otherwise its msg is shown as a toast.
     */
    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject(result);
                int resCode = object.optInt("code");
                int status = object.optInt("status");
                if (resCode == 1 || status == 1) {
                    switch (requestCode) {
                        case 0:
                            // The money data goes to the parent adapter only. This adapter's
                            // mCartOrderMoney field is not reassigned here.
                            CartOrderMoney money = JsonUtils.fromJsonObjct(object.optString("data"), CartOrderMoney.class);
                            adapter_parent.setCartOrderMoney(money, parent_pos);
                            notifyDataSetChanged();
                            break;
                        case 1:
                            // If the changed item is selected, it is removed, given the new count
                            // and added back, which moves it to the end of list_select. The
                            // records are then rebuilt and checkNum runs again so the totals
                            // follow the new quantity. If the item is not selected, only its count
                            // is stored and both lists refresh.
                            if (list_select.contains(list.get(pos))) {
                                list_select.remove(list.get(pos));
                                list.get(pos).count = num + "";
                                list_select.add(list.get(pos));
                                try {
                                    JSONObject object1 = new JSONObject();
                                    JSONArray jsonArray = new JSONArray();
                                    for (int k = 0; k < list_select.size(); k++) {
                                        JSONObject object2 = new JSONObject();
                                        // Records are matched by item id. The changed item sends
                                        // num as a number, while the other items send their stored
                                        // count strings.
                                        if (list_select.get(k).id.equals(list.get(pos).id)) {
                                            object2.put("count", num);
                                        } else {
                                            object2.put("count", list_select.get(k).count);
                                        }
                                        object2.put("pid", list_select.get(k).pid);
                                        object2.put("act_type", list_select.get(k).act_id);
                                        object2.put("act_id", list_select.get(k).acttypeid);
                                        jsonArray.put(object2);
                                    }
                                    object1.put("records", jsonArray);
                                    checkNum(object1.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                list.get(pos).count = num + "";
                                adapter_parent.notifyDataSetChanged();
                                notifyDataSetChanged();
                            }
                            break;
                    }
                } else {
                    Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
