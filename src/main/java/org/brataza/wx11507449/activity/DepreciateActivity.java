/*
 * Shows the signed-in user's price-drop reminders in a list and lets the user clear all of them
 * after a confirmation. onCreate wires up the list, its empty view, the delete icon and the
 * dialog, and then calls getData, which posts request 0. Once the user confirms, deleteAll posts
 * request 1. Both responses come back through listener_http, which branches on the request number.
 * The adapter shares the same list object that the callback refills or empties in place. Tapping a
 * row opens a commodity detail screen with that row's product number.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.DepreciateAdapter;
import org.brataza.wx11507449.bean.CommodityInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.HintDialog;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class DepreciateActivity extends BaseActivity {

    ListView list_depreciate;
    DepreciateAdapter adapter;
    HttpUtil httpUtil;
    List<CommodityInfo> list;
    ImageView img_right;

    LinearLayout depreciate_ll_empty;
    HintDialog mdialog;
    /**
     * Tells the two requests apart by what: 0 loads the list and 1 clears it. A reply counts as
     * success when either "code" or "status" is 1; otherwise the server's "msg" is shown. The
     * loading dialog is dismissed first, so it closes even when parsing throws.
     */
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int what, String result) {
            dismissDialog();
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.optInt("code") == 1 || obj.optInt("status")==1) {
                    switch (what) {
                        case 0:
                            List<CommodityInfo> list1 = JsonUtils.fromJsonArray(obj.optString("data"), CommodityInfo.class);
                            // Clears and refills rather than assigning a new list, because the
                            // adapter holds this same object; a new reference would leave the
                            // adapter showing the old rows.
                            list.clear();
                            list.addAll(list1);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            Showtosat("清空成功！");
                            list.clear();
                            adapter.notifyDataSetChanged();
                            // After a successful clear, the shared reminder count on
                            // MyApplication.info is set to "0" so other screens see no pending
                            // reminders.
                            MyApplication.info.jjcount = "0";
                            break;
                    }
                }else {
                    Showtosat(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Serves the trash icon and both dialog buttons. The icon only opens the confirmation, and
     * deleteAll runs only from the dialog's OK button.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_ok:
                    deleteAll();
                    mdialog.dismiss();
                    break;
                case R.id.dialog_no:
                    mdialog.dismiss();
                    break;
                case R.id.img_right:
                    mdialog.show();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depreciate);
        setTitle(true,"降价通知");
        img_right= (ImageView) findViewById(R.id.img_right);
        list_depreciate= (ListView) findViewById(R.id.list_depreciate);
        depreciate_ll_empty= (LinearLayout) findViewById(R.id.depreciate_ll_empty);
        // Whenever the adapter has no rows, including after a clear, the ListView shows
        // depreciate_ll_empty in place of the list.
        list_depreciate.setEmptyView(depreciate_ll_empty);
        httpUtil=new HttpUtil(this,listener_http);
        // Created before the item listener and adapter use it; both read this one instance.
        list=new ArrayList<>();
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.mipmap.ic_delete);
        img_right.setOnClickListener(click);
        mdialog=new HintDialog(this,"是否清空降价通知？",click);
        list_depreciate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(DepreciateActivity.this,CommodityDetailActivity.class);
                // position indexes straight into the adapter's backing list, so the tapped row and
                // the product number match.
                intent.putExtra("product_number",list.get(position).pro_number);
                startActivity(intent);
            }
        });
        adapter=new DepreciateAdapter(this,list,dialog);
        list_depreciate.setAdapter(adapter);
        getData();
    }   private void getData() {
        // Sends the stored uid and userkey to the remind endpoint as request 0. SPUtils falls back
        // to "" when nothing is stored. The reply fills the list in case 0.
        RequestParams params = new RequestParams("https://app.shopsite.example/Members-remind");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        showDialog();
        httpUtil.HttpPost(0, params);
    }
    private void deleteAll() {
        // Request 1 asks the server to clear the "remind" data. On success the local list is
        // emptied without reloading it from the server.
        RequestParams params = new RequestParams("https://app.shopsite.example/Members-cleandata");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("model", "remind");

        showDialog();
        httpUtil.HttpPost(1, params);
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("Depreciate");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so the analytics tool records time spent under the
        // page name "Depreciate".
        MobclickAgent.onPageEnd("Depreciate");
        MobclickAgent.onPause(this);
    }
}
