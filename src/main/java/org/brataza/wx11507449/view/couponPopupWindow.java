/*
 * Popup that lists a product's coupons and claims a coupon when its row is tapped. A tap on an
 * enabled row records its index in pos and posts a request with the session, the user id and the
 * coupon template id. listener_http parses the JSON reply. If code is 1, it marks the coupon at
 * pos as received and refreshes the adapter; otherwise it shows the server's msg. The close button
 * only dismisses the popup.
 */
package org.brataza.wx11507449.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.ComCouponAdapter;
import org.brataza.wx11507449.bean.ComCouponInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;

/**
 * 商品可领的优惠券列表，点"领取"领取该券。
 */
public class couponPopupWindow extends PopupWindow {
    Context context;
    List<ComCouponInfo> list;
    ComCouponAdapter adapter;
    HttpUtil httpUtil;
    /**
     * Index of the last coupon requested; the reply handler updates whichever row pos points to
     * when the response arrives.
     */
    int pos;

    public couponPopupWindow(Context context, List<ComCouponInfo> list) {
        this.context = context;
        this.list = list;
        // The HTTP helper is tied to listener_http, so every reply from getCoupon is handled
        // there.
        httpUtil = new HttpUtil(context, listener_http);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_coupon, null);
        ListView pop_coupon_list = (ListView) view.findViewById(R.id.pop_coupon_list);
        adapter = new ComCouponAdapter(context, list);
        pop_coupon_list.setAdapter(adapter);
        pop_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 行的tag是"领取"按钮，已领取的券按钮不可用
                if (((View) view.getTag()).isEnabled()) {
                    getCoupon(position);
                }
            }
        });
        view.findViewById(R.id.pop_coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0x60000000));
    }

    private void getCoupon(int position) {
        // Stored before the request, because the response callback has no other way to know which
        // row it belongs to.
        pos = position;
        RequestParams params = new RequestParams("http://app.shop.example/Empty-getCoupon");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(context));
        // Uses "" as the uid when none is stored.
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("tplid", list.get(position).id);
        // Request type 0; the reply handler does not look at the type it receives.
        httpUtil.HttpPost(0, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            try {
                JSONObject json = new JSONObject(result);
                // Only code 1 counts as success; the row is then marked received and the list is
                // redrawn.
                if (json.optInt("code") == 1) {
                    list.get(pos).isrecive = 1;
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other code shows the server's msg text as the toast.
                    Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // An unparseable reply is only logged; no toast is shown and the row stays
                // unchanged.
                e.printStackTrace();
            }
        }
    };
}
