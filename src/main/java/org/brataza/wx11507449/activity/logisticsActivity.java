/*
 * Shows the shipping-tracking entries for one order. onCreate reads the order "id" and the display
 * "num" from the intent, shows num in the header and at once posts id with the stored uid and
 * userkey to the tracking endpoint. On status 1 the response's data array is parsed into Logistics
 * items and bound to the list. Any other status, or a parse failure, leaves the list empty with no
 * message to the user.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.logisticsAdapgter;
import org.brataza.wx11507449.bean.Logistics;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class logisticsActivity extends BaseActivity {
    String num;
    ListView logistics_list;
    TextView tv_id;
    String id;
    HttpUtil httpUtil;
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            // Dismissed before parsing so the dialog closes even when the body is malformed; both
            // catch blocks only log.
            dismissDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("status");
                if (status == 1) {
                    // An absent "data" key hands an empty string to JsonUtils; any exception from
                    // parsing is caught by the generic handler below.
                    List<Logistics> list = JsonUtils.fromJsonArray(jsonObject.optString("data"),
                            Logistics.class);
                    logistics_list.setAdapter(new logisticsAdapgter(logisticsActivity.this, list));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        setTitle(true, "物流信息");
        // id is what the server query uses; num is only shown to the user.
        id = getIntent().getStringExtra("id");
        num = getIntent().getStringExtra("num");
        logistics_list = (ListView) findViewById(R.id.logistics_list);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_id.setText("订单号:" + num);
        // httpUtil must exist before getData runs, since getData posts through it.
        httpUtil = new HttpUtil(logisticsActivity.this, listener_http);
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams("http://app.shop-backend.example/Members-wuliu");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("id", id);
        showDialog();
        httpUtil.HttpPost(0, params);
    }

}
