/*
 * Lists the items for one promotion type. The title and type come from the launching intent.
 * onCreate builds the HttpUtil and finds the list, then calls getData, which posts type with a
 * device session ID and, when present, the stored uid. The response handler accepts success shown
 * either as code 1 or as status 1, parses "data" into specialInfo items and binds them through
 * specialAdapter; otherwise it shows the server's msg.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.specialAdapter;
import org.brataza.wx11507449.bean.specialInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class specialActivity extends BaseActivity {
    private SwipeRefreshLayout hp_refresh;
    private ListView special_list;
    private HttpUtil httpUtil;
    private String type;
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            dismissDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int rescode = jsonObject.optInt("code");
                int status = jsonObject.optInt("status");
                // Either flag counts as success, so a response carrying only one of them is still
                // displayed.
                if (rescode == 1 || status == 1) {
                    List<specialInfo> list =
                            JsonUtils.fromJsonArray(jsonObject.getString("data"), specialInfo.class);
                    if (list != null) {
                        specialAdapter adapter = new specialAdapter(specialActivity.this, list);
                        special_list.setAdapter(adapter);
                    }
                } else {
                    Showtosat(jsonObject.optString("msg"));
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
        setContentView(R.layout.activity_special);
        String title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        setTitle(true, title);
        httpUtil = new HttpUtil(specialActivity.this, listener_http);
        // Looked up before getData so the response handler has the list to bind to.
        special_list = (ListView) findViewById(R.id.special_list);
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams("http://app.shop-backend.example/Activity-DirectMailMuse");
        // uid is added only when SPUtils returns non-null; sessionID is sent on every request.
        if (SPUtils.get("uid", "") != null) {
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        }
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(specialActivity.this));
        params.addBodyParameter("type", type);
        showDialog();
        httpUtil.HttpPost(0, params);
    }
}
