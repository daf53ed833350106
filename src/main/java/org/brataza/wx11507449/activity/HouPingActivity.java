/*
 * Fetches a list from the server and shows it in a pull-to-refresh list view. onCreate and every
 * pull call getData, which posts the uid and a phone id while a loading dialog shows. The shared
 * listener closes the dialog, stops the spinner and, on success, replaces the adapter. The
 * adapter's timers are cancelled before each replacement and on destroy.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.HuoPingAdapter;
import org.brataza.wx11507449.bean.HuopingInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class HouPingActivity extends BaseActivity {

    private ListView hp_list;
    private HuoPingAdapter adapter;
    private SwipeRefreshLayout hp_refresh;
    private HttpUtil httpUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hou_ping);
        setTitle(true, "火拼");
        hp_list = (ListView) findViewById(R.id.hp_list);
        hp_refresh = (SwipeRefreshLayout) findViewById(R.id.hp_refresh);
        hp_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        // Must exist before the first getData. Every request posts with code 0 to this single
        // listener.
        httpUtil = new HttpUtil(this, listener_http);
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams("http://app.bondedstore.example/Activity-hping");
        // The uid is sent whenever the stored value is non-null, so an empty stored uid is still
        // posted.
        if (SPUtils.get("uid", "") != null) {
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        }
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(this));
        showDialog();
        httpUtil.HttpPost(0, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            dismissDialog();
            hp_refresh.setRefreshing(false);
            try {
                JSONObject object = new JSONObject(result);
                // Either code or status equal to 1 counts as success. Otherwise the server's msg
                // is shown as a toast.
                if (object.optInt("code") == 1 || object.optInt("status") == 1) {
                    List<HuopingInfo> list = JsonUtils.fromJsonArray(object.getString("data"), HuopingInfo.class);
                    // A null parse result leaves the previous adapter and its timers in place.
                    if (list != null) {
                        // The old adapter's timers are cancelled before it is dropped, so they
                        // stop running against a discarded list.
                        if (adapter != null) adapter.cancelAllTimers();
                        adapter = new HuoPingAdapter(HouPingActivity.this, list);
                        hp_list.setAdapter(adapter);
                    }
                } else
                    Showtosat(object.optString("msg"));
            } catch (JSONException e) {
                // Parse and other errors are only logged, and the list keeps its previous
                // contents.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onDestroy() {
        // Stops the timers before teardown. adapter is still null if no successful reply ever
        // arrived.
        if (adapter != null) {
            adapter.cancelAllTimers();
        }
        super.onDestroy();
    }
}
