/*
 * Shows the user's saved addresses, loaded with one POST that is sent on creation and again after
 * a successful add. Both the inflated add-address row and the empty-state button open
 * AddAddressActivity with request code 0. onActivityResult reloads only for that code with
 * RESULT_OK. listener_http builds a new adapter from the "data" array on each load.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.AddressListAdapter;
import org.brataza.wx11507449.bean.AddressInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressListActivity extends BaseActivity {

    @ViewInject(R.id.list_addr)
    ListView list_addr;
    @ViewInject(R.id.addr_ll_empty)
    LinearLayout addr_ll_empty;
    @ViewInject(R.id.addr_tv_add)
    TextView addr_tv_add;
    View footerview;
    HttpUtil httpUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        x.view().inject(this);
        setTitle(true,"收货地址管理");
        // The list shows addr_ll_empty while the adapter has no rows, or before any adapter has
        // been set.
        list_addr.setEmptyView(addr_ll_empty);
        footerview = LayoutInflater.from(this).inflate(R.layout.footer_add_addr,null);
        footerview.setOnClickListener(click);
        addr_tv_add.setOnClickListener(click);
        // The add row goes in as a header, so it sits above the addresses. It is not counted as
        // adapter data, so the empty view still appears when there are no addresses.
        list_addr.addHeaderView(footerview);
        httpUtil = new HttpUtil(this,listener_http);
        getAddr();
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(AddressListActivity.this,AddAddressActivity.class);
            startActivityForResult(intent,0);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A form closed with back returns a result other than RESULT_OK and causes no reload. Only
        // a successful save triggers the reload.
        if( resultCode == RESULT_OK && requestCode == 0 ) {
            getAddr();
        }
    }

    private void getAddr() {
        // Uses request type 0, which is the only type this screen's listener handles.
        RequestParams params = new RequestParams("http://app.store.example/Members-addresslist");
        params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        params.addBodyParameter("userkey",SPUtils.get("userkey","").toString());
        showDialog();
        httpUtil.HttpPost(0,params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            dismissDialog();
            try {
                JSONObject object = new JSONObject(result);
                // Either field equal to 1 counts as success, because optInt returns 0 for a
                // missing key.
                int code = object.optInt("code");
                int code_2 = object.optInt("status");
                if (code==1||code_2==1){
                    if (type==0){
                        List<AddressInfo>list = JsonUtils.fromJsonArray(object.optString("data"), AddressInfo.class);
                        // Each load replaces the adapter instead of updating the old one. The
                        // adapter also gets the activity's dialog.
                        if (list != null) {
                            list_addr.setAdapter(new AddressListAdapter(AddressListActivity.this, list, dialog));
                        }
                    }
                }else {
                    Showtosat(object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddressList"); //统计页面
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddressList");
        MobclickAgent.onPause(this);
    }
}
