/*
 * Form for adding a delivery address, or for editing one when an AddressInfo arrives in the
 * "bundle" extra. The region comes from a popup picker through listener_city, which fills the ids
 * and names. Saveaddress checks the fields and posts them. listener_http then closes the screen
 * with RESULT_OK on success, which makes the address list reload.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.AddressInfo;
import org.brataza.wx11507449.utils.CitySelectListener;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.AddrPopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddAddressActivity extends BaseActivity {

    @ViewInject(R.id.edt_name)
    EditText edt_name;
    @ViewInject(R.id.edt_ip)
    EditText edt_ip;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.edt_phone)
    EditText edt_phone;
    @ViewInject(R.id.edt_addr)
    EditText edt_addr;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;

    /**
     * Region ids are what is posted. The names below are only for display.
     */
    String province_id;
    String city_id;
    String district_id;

    String province;
    String city;
    String district;
    private HttpUtil httpUtil;
    AddressInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        x.view().inject(this);
        setTitle(true, "添加新地址");
        // A bundle is present only in edit mode. Without one, info stays null and the save request
        // carries no id.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle!=null){
            info = (AddressInfo) bundle.getSerializable("info");
            setData();
        }
        // Created after setData. setData uses only views and fields, so it does not need the HTTP
        // helper.
        httpUtil = new HttpUtil(this,listener_http);
    }


    @Event(value = {R.id.tv_addr,R.id.btn_ok})
    private void onclick(View view){

        switch (view.getId()){
            case R.id.btn_ok:
                Saveaddress();
                break;
            case R.id.tv_addr:

                // The popup receives the current info, which is null for a new address, and
                // reports the chosen region back through listener_city.
                AddrPopupWindow window = new AddrPopupWindow(this,listener_city,info);
                window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                break;
        }
    }

    private void setData() {
        edt_name.setText(info.real_name);
        edt_phone.setText(info.telphone);

        // The server fields city and county hold ids, and the matching *_name fields hold display
        // text.
        province_id = info.provinceid;
        city_id = info.city;
        district_id = info.county;

        province = info.provinceid_name;
        city = info.city_name;
        district = info.county_name;
        // The same spacing format is used by the picker callback, so both paths show the region
        // the same way.
        tv_addr.setText("     "+province+"     "+city+"     "+district);
        edt_addr.setText(info.address);
        edt_ip.setText(info.body_card_number);
    }

    CitySelectListener listener_city = new CitySelectListener() {
        @Override
        public void select(String province_id, String city_id, String district_id, String province, String city, String district) {

            AddAddressActivity.this.province_id = province_id;
            AddAddressActivity.this.city_id = city_id;
            AddAddressActivity.this.district_id = district_id;
            AddAddressActivity.this.province = province;
            AddAddressActivity.this.city = city;
            AddAddressActivity.this.district = district;
            tv_addr.setText("     "+province+"     "+city+"     "+district);
        }
    };


    /**
     * Checks the fields in a fixed order and toasts only the first problem. For example, if the
     * name and the phone are both empty, only the name message shows. For the region, only
     * province_id is checked, because it stays null until setData or the picker sets it.
     */
    private void Saveaddress() {
        String name = edt_name.getText().toString();
        String ip_number = edt_ip.getText().toString();
        String phone = edt_phone.getText().toString();
        String addr = edt_addr.getText().toString();
        if (name.isEmpty()){
            Showtosat("请填写收件人姓名");
        }else if (ip_number.isEmpty()){
            Showtosat("请填写身份证号");
        }else if (phone.isEmpty()){
            Showtosat("请填写收件人电话");
        }else if (addr.isEmpty()){
            Showtosat("请填写详细收货地址");
        }else if (province_id == null || province_id.isEmpty()){
            Showtosat("请填选择所在区域");
        }else {
            // Posted with type 0, and the form reads its result in listener_http.
            RequestParams params = new RequestParams("https://app.store.example/Members-saveaddress");
            params.addBodyParameter("uid", SPUtils.get("uid","").toString());
            params.addBodyParameter("userkey",SPUtils.get("userkey","").toString());
            params.addBodyParameter("real_name",name);
            params.addBodyParameter("body_card_number",ip_number);
            params.addBodyParameter("provinceid",province_id);
            params.addBodyParameter("city",city_id);
            params.addBodyParameter("county",district_id);
            params.addBodyParameter("telphone",phone);
            params.addBodyParameter("is_default","1");//1是默认地址
            params.addBodyParameter("address",addr);
            // Adding the existing address id makes the same endpoint update that record instead of
            // creating a new one.
            if (info!=null){
                params.addBodyParameter("id",info.add_id);
            }

            showDialog();
            httpUtil.HttpPost(0,params);
        }

    }


    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            // The dialog is dismissed before parsing, so it closes even when the body is not valid
            // JSON.
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("status");
                // A status of 1 means saved. RESULT_OK with request code 0 is what
                // AddressListActivity waits for before it reloads.
                if (code==1){
                    Showtosat("保存成功");
                    Intent intent = new Intent(AddAddressActivity.this,AddressListActivity.class);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Showtosat(object.optString("msg"));
                }
            } catch (JSONException e) {
                // A malformed response is only logged, so the user gets no message and stays on
                // the form.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so the analytics time covers
        // only the visible period.
        MobclickAgent.onPageStart("AddAddress"); //统计页面
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddAddress");
        MobclickAgent.onPause(this);
    }

}
