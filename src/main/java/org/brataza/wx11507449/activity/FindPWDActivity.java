/*
 * Second step of password recovery for a phone number passed in the intent. The number is shown
 * masked, and a button tap fetches a check code from the server (request 0). The code is
 * transformed and sent back with a request that texts a verification message (request 1). On
 * success RegistVerifyActivity opens with from=1 and the phone. Both replies go through
 * httpResultListener, and request 1 is issued only from the handler of request 0, so the two calls
 * always run in that order.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindPWDActivity extends BaseActivity {

    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.btn_getv)
    private Button btn_getv;
    HttpUtil httpUtil;
    /**
     * Set once in onCreate from the "phone" extra; used for display, for the send-message request
     * and for the next screen.
     */
    String phone;
    HttpResultListener httpResultListener = new HttpResultListener() {
        @Override
        public void HttpResult(int what, String result) {
            dismissDialog();
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.optInt("code") == 1) {
                    switch (what) {
                        case 0:
                            // The check code in "data" gets "g" inserted at index 3 and is then
                            // Base64-encoded, e.g. "abcdef" becomes "abcgdef" and then its Base64
                            // form. Base64.DEFAULT adds a trailing newline, which is sent along. A
                            // code shorter than 3 characters makes insert throw an exception that
                            // this catch does not cover.
                            String ckcode = obj.optString("data");
                            StringBuilder sb=new StringBuilder(ckcode);
                            String ckcode_1=sb.insert(3,"g").toString();
                            String ckcode_2= Base64.encodeToString(ckcode_1.getBytes(),Base64.DEFAULT);
                            getVerify(ckcode_2);
                            break;
                        case 1:
                            Intent intent = new Intent(FindPWDActivity.this, RegistVerifyActivity.class);
                            intent.putExtra("from", 1);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            break;
                    }
                } else {
                    Showtosat(obj.optString("msg"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        x.view().inject(this);
        setTitle(true,"找回密码");
        httpUtil = new HttpUtil(this, httpResultListener);
        phone = getIntent().getStringExtra("phone");
        // Keeps the first three digits and everything from index 7 on, e.g. "13812345678" shows as
        // "138****5678". The "phone" extra must be non-null and at least 7 characters long, or
        // substring throws.
        tv_username.setText(phone.substring(0, 3) + "****" + phone.substring(7) + "的密码");
        tv_phone.setText("手机号可用" + phone.substring(0, 3) + "****" + phone.substring(7));
    }

    @Event(value = {R.id.btn_getv})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btn_getv:
                getCkcode();
                break;
        }
    }

    /*获取图片验证码*/
    private void getCkcode() {
        // Request 0 carries no parameters. Its reply triggers getVerify with the transformed code.
        RequestParams params = new RequestParams("http://app.shopsite.example/Public-getckcode");
        showDialog();
        httpUtil.HttpPost(0, params);
    }
    private void getVerify(String ckcode) {
        // Posts the device's session id from AppUtils.getPhoneId, the phone, mtype "2" and the
        // encoded check code as request 1.
        RequestParams params=new RequestParams("http://app.shopsite.example/Public-ckMobileToSendMsg");
        params.addBodyParameter("session_id", AppUtils.getPhoneId(this));
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("mtype","2");
        params.addBodyParameter("ckcode",ckcode);
        showDialog();
        httpUtil.HttpPost(1,params);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("FindPWD");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindPWD");
        MobclickAgent.onPause(this);
    }
}
