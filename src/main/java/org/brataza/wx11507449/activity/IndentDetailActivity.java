/*
 * Shows one order's details and lets the user act on it. onCreate reads the order id and the ispdd
 * extra, and onStart requests the order detail each time the screen becomes visible, so the data
 * is reloaded after returning from the payment, cancel or after-sale screens. All three POSTs
 * (detail, confirm receipt, buy again) share one HttpUtil and one listener, which branches on
 * request type 0, 1 or 2. The detail reply fills the views, sets which buttons and rows show from
 * orders_status, and stores pro, orders_total, num, order_type and wuliu_link for the click
 * handler to read later.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.IndentListItemAdapter;
import org.brataza.wx11507449.bean.OrderInfo;
import org.brataza.wx11507449.bean.OrderShop;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.NoScrollListView;
import org.brataza.wx11507449.view.PayPopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IndentDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_order_state)
    private TextView tv_order_state;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_addr)
    private TextView tv_addr;
    @ViewInject(R.id.list_shop)
    private NoScrollListView list_shop;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_preferential)
    private TextView tv_preferential;
    @ViewInject(R.id.tv_freight)
    private TextView tv_freight;
    @ViewInject(R.id.tv_all_money)
    private TextView tv_all_money;
    @ViewInject(R.id.tv_order_bg)
    private TextView tv_order_bg;
    @ViewInject(R.id.tv_ticket)
    private TextView tv_ticket;
    @ViewInject(R.id.tv_jf)
    private TextView tv_jf;
    @ViewInject(R.id.btn_sh)
    private Button btn_sh;
    @ViewInject(R.id.btn_gray)
    private Button btn_gray;
    @ViewInject(R.id.btn_red)
    private Button btn_red;
    @ViewInject(R.id.btn_shop)
    private Button btn_shop;
    @ViewInject(R.id.btn_receipt)
    private Button btn_receipt;
    @ViewInject(R.id.tv_order_wl)
    private TextView tv_order_wl;
    @ViewInject(R.id.tv_give)
    private TextView tv_give;
    @ViewInject(R.id.ll_order_state)
    private LinearLayout ll_order_state;
    @ViewInject(R.id.ll_order_warehouse)
    private LinearLayout ll_order_warehouse;
    @ViewInject(R.id.tv_order_type)
    private TextView tv_order_type;
    @ViewInject(R.id.btn_black)
    private Button btn_black;
    @ViewInject(R.id.tv_tax)
    private TextView tv_tax;
    /**
     * Created in onCreate with listener_http, so every reply for this screen arrives in that
     * listener's HttpResult.
     */
    private HttpUtil httpUtil;
    /**
     * Order id from the launching Intent's "id" extra; it is sent as the "id" body parameter on
     * all three requests and passed on to the payment, cancel, after-sale and logistics screens.
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent_detail);
        setTitle(true, "订单详情");
        x.view().inject(this);
        // Must exist before onStart runs getData, which posts through it.
        httpUtil = new HttpUtil(this, listener_http);
        id = getIntent().getStringExtra("id");
        // ispdd only chooses the order-type label: null or "0" gives the first label, any other
        // value gives the second.
        ispdd=getIntent().getStringExtra("ispdd");
        if (ispdd==null||ispdd.equals("0")){
            tv_order_type.setText("普通订单");
        }else {
            tv_order_type.setText("拼团订单");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, not just once, so status and buttons reflect
        // changes made on the screens launched from here.
        getData(id);
    }

    @Event({R.id.btn_gray, R.id.btn_red, R.id.btn_sh, R.id.btn_shop, R.id.btn_receipt,
            R.id.ll_order_warehouse, R.id.btn_black})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_red://立即支付
                // btn_red is visible only while orders_status is "0", so payment is offered only
                // for unpaid orders.
                new PayPopupWindow(this, id).showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_gray://取消订单
                Intent it_cancel = new Intent(this, CancelOrderActivity.class);
                it_cancel.putExtra("id", id);
                startActivity(it_cancel);
                break;
            case R.id.btn_sh://申请售后
                Bundle bundle = new Bundle();
                // pro and orders_total are null until the first detail reply; the List cast to
                // Serializable succeeds only when the runtime list class implements Serializable.
                bundle.putSerializable("shop", (Serializable) pro);
                Intent it_after = new Intent(this, ApplyAfterSaleActivity.class);
                it_after.putExtra("id", id);
                it_after.putExtra("orders_total", orders_total);
                it_after.putExtra("bundle", bundle);
                startActivity(it_after);
                break;
            case R.id.btn_shop:
                ShopAgin(id);
                break;
            case R.id.btn_receipt:
                Receiving(id);
                break;
            case R.id.ll_order_warehouse:
                // order_type 3 with a non-empty wuliu_link opens that link in WebActivity;
                // order_type 3 with an empty or null link, or any other type, opens
                // logisticsActivity with the id and num (the order sn). Before the detail reply,
                // order_type is 0 and num is null.
                if (order_type == 3) {
                    if (wuliu_link != null && !wuliu_link.equals("")) {
                        Intent it_web = new Intent(this, WebActivity.class);
                        it_web.putExtra("title", "物流信息");
                        it_web.putExtra("link", wuliu_link);
                        startActivity(it_web);
                    } else {
                        Intent it_wl = new Intent(this, logisticsActivity.class);
                        it_wl.putExtra("id", id);
                        it_wl.putExtra("num", num);
                        startActivity(it_wl);
                    }
                } else {
                    Intent it_wl = new Intent(this, logisticsActivity.class);
                    it_wl.putExtra("id", id);
                    it_wl.putExtra("num", num);
                    startActivity(it_wl);
                }
                break;
            case R.id.btn_black:
                // ACTION_DIAL only fills in the dialer with the number and places no call, so no
                // call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                        "4001234567"));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
                break;
            default:
                break;
        }
    }

    private String wuliu_link;
    private String num;
    private String ispdd;

    /**
     * Posts uid and userkey from SPUtils (empty string when unset) with the order id as request
     * type 0; the progress dialog shown here is dismissed in HttpResult.
     */
    private void getData(String id) {
        String url = "https://app.storefront.example/members-ordersinfo";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("id", id);
        showDialog();
        httpUtil.HttpPost(0, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestType, String result) {
            // Dismissed first for every reply: success, server error or unparsable JSON.
            dismissDialog();
            try {
                JSONObject json = new JSONObject(result);
                // Only an integer status of 1 counts as success; optInt gives 0 when the field is
                // missing, which falls to the msg toast.
                if (json.optInt("status") == 1) {
                    switch (requestType) {
                        case 0:
                            // "data" holds the order as JSON; getString throws JSONException when
                            // it is absent, which the catch below only logs.
                            OrderInfo order = JsonUtils.fromJsonObjct(json.getString("data"), OrderInfo.class);
                            pro = order.pro;
                            orders_total = order.orders_total;
                            tv_order_num.setText("订单号：" + order.sn);
                            // orders_status must be a decimal integer string; the parsed value
                            // drives the switch, while the later button checks compare the raw
                            // string.
                            int orders_status = Integer.parseInt(order.orders_status);
                            num = order.sn;
                            // The waybill number is added to the logistics label only when present
                            // and non-empty.
                            if (order.trade_number != null && !order.trade_number.equals("")) {
                                tv_order_wl.setText("查看物流(运单号：" + order.trade_number + "）");
                            } else {
                                tv_order_wl.setText("查看物流");
                            }
                            // A non-empty error string is shown in tv_order_bg; an empty one hides
                            // that view.
                            if (order.error.isEmpty()) {
                                tv_order_bg.setVisibility(View.GONE);
                            } else {
                                tv_order_bg.setVisibility(View.VISIBLE);
                                tv_order_bg.setText(order.error);
                            }
                            if (orders_status == 6) {
                                ll_order_warehouse.setVisibility(View.GONE);
                                ll_order_state.setVisibility(View.VISIBLE);
                            }
                            // Each status sets the label and whether the logistics row and
                            // ll_order_state show: 3, 4, 5 and 8 show the logistics row, 6 shows
                            // ll_order_state, and 0, 1, 2 and 7 hide both. A value outside 0–8
                            // leaves the label and rows as they were.
                            switch (orders_status) {
                                case 0:
                                    ll_order_warehouse.setVisibility(View.GONE);
                                    ll_order_state.setVisibility(View.GONE);
                                    tv_order_state.setText("待支付");
                                    break;
                                case 1:
                                    ll_order_warehouse.setVisibility(View.GONE);
                                    ll_order_state.setVisibility(View.GONE);
                                    tv_order_state.setText("已付款");
                                    break;
                                case 2:
                                    ll_order_warehouse.setVisibility(View.GONE);
                                    ll_order_state.setVisibility(View.GONE);
                                    tv_order_state.setText("报关中");
                                    break;
                                case 3:
                                    ll_order_warehouse.setVisibility(View.VISIBLE);
                                    ll_order_state.setVisibility(View.GONE);
                                    tv_order_state.setText("待发货");
                                    break;
                                case 4:
                                    ll_order_warehouse.setVisibility(View.VISIBLE);
                                    ll_order_state.setVisibility(View.GONE);
                                    tv_order_state.setText("已发货");
                                    break;
                                case 5:
                                    ll_order_warehouse.setVisibility(View.VISIBLE);
                                    ll_order_state.setVisibility(View.GONE);
                                    tv_order_state.setText("已完成");
                                    break;
                                case 6:
                                    ll_order_warehouse.setVisibility(View.GONE);
                                    ll_order_state.setVisibility(View.VISIBLE);
                                    tv_order_state.setText("退款中");
                                    break;
                                case 7:
                                    ll_order_warehouse.setVisibility(View.GONE);
                                    ll_order_state.setVisibility(View.GONE);
                                    tv_order_state.setText("已关闭");
                                    break;
                                case 8:
                                    ll_order_warehouse.setVisibility(View.VISIBLE);
                                    ll_order_state.setVisibility(View.GONE);
                                    tv_order_state.setText("发货中");
                                    break;
                            }
                            tv_user_name.setText(order.real_name);
                            tv_phone.setText(order.delivery_telephone);
                            tv_addr.setText(order.delivery_city + "  " + order.delivery_county + "  " + order.delivery_address);
                            // order_type "1" or "3" gets one shipping label; any other value gets
                            // the other.
                            if (order.order_type.equals("1") || order.order_type.equals("3")) {
                                tv_type.setText("海外直邮");
                            } else {
                                tv_type.setText("保税仓发货");
                            }
                            // Stored for the logistics click, where 3 allows the web link; the
                            // string must parse as an integer.
                            order_type = Integer.parseInt(order.order_type);
                            wuliu_link = order.wuliu_link;
                            // The adapter gets the raw status string and the order id along with
                            // the product list.
                            final IndentListItemAdapter adapter = new IndentListItemAdapter(IndentDetailActivity.this,
                                    order.pro, order.orders_status, order.id);
                            list_shop.setAdapter(adapter);
                            tv_all_money.setText("￥" + order.orders_total);
                            tv_price.setText("￥" + order.pro_total);  //商品金额
                            tv_ticket.setText("￥" + order.yhj);
                            // The discount shown is pro_total minus paymoney minus the coupon.
                            // Example: pro_total "100.00", paymoney "85.50", yhj "10" gives 14.5
                            // as a double, BigDecimal("14.5") minus 10 is 4.5, shown as "￥4.5".
                            // Each of the three strings must be a valid decimal or the BigDecimal
                            // constructor throws.
                            BigDecimal proTotal = new BigDecimal(order.pro_total);
                            BigDecimal payMoney = new BigDecimal(order.paymoney);
                            BigDecimal coupon = new BigDecimal(order.yhj);
                            double totalOff = proTotal.subtract(payMoney).doubleValue();
                            BigDecimal totalOffDecimal = new BigDecimal(Double.toString(totalOff));
                            tv_preferential.setText("￥" + totalOffDecimal.subtract(coupon).doubleValue());
                            // Printed as a double, so "8" shows as "￥8.0".
                            double shipping = Double.parseDouble(order.shippingmoney);
                            tv_freight.setText("￥" + shipping);
                            tv_tax.setText("￥" + order.order_tax);
                            tv_jf.setText("￥" + order.point);
                            // After-sale is offered only when receive is exactly "1".
                            if (order.receive.equals("1")) {
                                btn_sh.setVisibility(View.VISIBLE);
                            } else {
                                btn_sh.setVisibility(View.GONE);
                            }
                            if (order.orders_status.equals("0")) {//待支付才显示的按钮
                                btn_gray.setVisibility(View.VISIBLE);
                                btn_red.setVisibility(View.VISIBLE);
                            } else {
                                btn_gray.setVisibility(View.GONE);
                                btn_red.setVisibility(View.GONE);
                            }
                            // Confirm-receipt shows only for statuses "4" and "8", the same
                            // statuses that show the logistics row.
                            if (order.orders_status.equals("4") || order.orders_status.equals("8")) {
                                btn_receipt.setVisibility(View.VISIBLE);
                            } else {
                                btn_receipt.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            Showtosat("确认收货成功");
                            // Reloads the detail so the new status and buttons replace the
                            // confirm-receipt button.
                            getData(id);
                            break;
                        case 2:
                            // Sets the shared MyApplication flag before opening FragmentActivity
                            // with fragment_type 3.
                            MyApplication.shopcar_iscange = true;
                            Intent intent = new Intent(IndentDetailActivity.this, FragmentActivity.class);
                            intent.putExtra("fragment_type", 3);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } else {
                    // A non-1 status shows the server's msg for any request type.
                    Showtosat(json.optString("msg"));
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; the views keep their previous contents.
                e.printStackTrace();
            }
        }
    };
    /**
     * Fields set only by the detail reply and read by the click handler: before that reply,
     * order_type is 0 and pro and orders_total are null.
     */
    private int order_type;
    private List<OrderShop> pro;
    private String orders_total;

    /**
     * Confirms receipt as request type 1; the reply handler toasts and reloads the detail.
     */
    private void Receiving(String id) {
        String url = "https://app.storefront.example/Members-receipt";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("id", id);
        showDialog();
        httpUtil.HttpPost(1, params);
    }

    /**
     * Asks the server to put this order's items back into the cart as request type 2; the progress
     * dialog is dismissed when the reply arrives in HttpResult.
     */
    private void ShopAgin(String id) {
        String url = "https://app.storefront.example/Members-repeat_cart";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("id", id);
        dialog.show();
        httpUtil.HttpPost(2, params);
    }
}
