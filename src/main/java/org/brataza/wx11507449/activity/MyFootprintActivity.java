/*
 * Lists the products the user has browsed and offers a clear-all behind a confirmation dialog. One
 * HttpUtil sends both requests, type 0 to load and type 1 to clear, and listener_http handles both
 * replies. Each reply installs a new FootprintAdapter instead of changing a kept list. A
 * successful clear also resets the shared count MyApplication.info.browse to "0".
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.FootprintAdapter;
import org.brataza.wx11507449.bean.CommodityInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.HintDialog;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的足迹
 */
public class MyFootprintActivity extends BaseActivity {


    /**
     * This screen reuses the activity_depreciate layout and its view ids.
     */
    @ViewInject(R.id.list_depreciate)
    ListView list_depreciate;
    @ViewInject(R.id.depreciate_ll_empty)
    LinearLayout depreciate_ll_empty;
    @ViewInject(R.id.tv_right)
    TextView tv_right;

    HttpUtil httpUtil;
    HintDialog hdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depreciate);
        x.view().inject(this);
        setTitle(true, "足迹");
        httpUtil = new HttpUtil(this, listener_http);

        // Made visible so the user can open the clear dialog.
        tv_right.setVisibility(View.VISIBLE);
        hdialog = new HintDialog(this, "是否清空足迹？", click);
        tv_right.setOnClickListener(click);

        // Appears whenever the current adapter has zero rows, including the empty one set after a
        // clear.
        list_depreciate.setEmptyView(depreciate_ll_empty);
        //获取足迹
        getFootprint();
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right:
                    //弹出对话框
                    hdialog.show();
                    break;
                case R.id.dialog_ok:
                    deleteAll();
                    hdialog.dismiss();
                    break;
                case R.id.dialog_no:
                    hdialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 获取足迹
     */
    private void getFootprint() {
        RequestParams params = new RequestParams("https://api.example/Members-mybrowse");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        showDialog();
        httpUtil.HttpPost(0, params);
    }

    private void deleteAll() {
        RequestParams params = new RequestParams("https://api.example/Members-cleandata");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        // "browse" selects the footprint data on the same cleandata endpoint used by the
        // collection screen.
        params.addBodyParameter("model", "browse");
        showDialog();
        httpUtil.HttpPost(1, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            dismissDialog();
            try {
                JSONObject json = new JSONObject(result);
                // The type 1 check must come first; otherwise a successful clear reply would fall
                // into the load branch and be parsed as a product list. Replies whose status is
                // not 1 are dropped without a message.
                if (json.optInt("status") == 1 && type == 1) {
                    Showtosat("清空成功！");
                    // A fresh adapter over an empty list replaces the old one, which brings up the
                    // empty view.
                    list_depreciate.setAdapter(new FootprintAdapter(MyFootprintActivity.this, new ArrayList<CommodityInfo>()));
                    MyApplication.info.browse = "0";
                } else if (json.optInt("status") == 1) {
                    List<CommodityInfo> list = JsonUtils.fromJsonArray(json.optString("data"), CommodityInfo.class);
                    FootprintAdapter adapter = new FootprintAdapter(MyFootprintActivity.this, list);
                    list_depreciate.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFootprint");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFootprint");
        MobclickAgent.onPause(this);
    }
}
