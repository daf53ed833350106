/*
 * First step of password recovery. The user types a phone number, which is checked on the device
 * and then posted to the forgot endpoint; on success FindPWDActivity opens with that number. The
 * phone field is set on each valid tap and read again in the response callback. A code of 1 opens
 * the next screen; any other code shows the server's "msg".
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 忘记密码
 */
public class ForgetPWDActivity extends BaseActivity {

    @ViewInject(R.id.edt_phone)
    private EditText edt_phone;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    String phone;
    HttpUtil httpUtil;
    /**
     * Only one request is made here, so what is not checked.
     */
    HttpResultListener httpResultListener = new HttpResultListener() {
        @Override
        public void HttpResult(int what, String result) {
            dismissDialog();
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.optInt("code") == 1) {
                    Intent intent = new Intent(ForgetPWDActivity.this, FindPWDActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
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
        setContentView(R.layout.activity_forget_pwd);
        x.view().inject(this);
        setTitle(true,"找回密码");
        httpUtil = new HttpUtil(this, httpResultListener);
    }

    @Event(value = {R.id.btn_next})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // trim() never returns null, so the empty-string test is the one that applies;
                // input made only of spaces becomes "" and gets the first message.
                phone=edt_phone.getText().toString().trim();
                if (phone==null||phone.equals("")) {
                    Showtosat("请输入手机号码");
                }else if (!AppUtils.isMobileNO(phone)){
                    Showtosat("请输入正确手机号码");
                }else {
                    forGet();
                }
                break;
        }
    }
    private void forGet() {
        // The phone number is sent under the "uname" field as request 0.
        RequestParams params=new RequestParams("http://app.shopsite.example/Public-forgot");
        params.addBodyParameter("uname",phone);
        showDialog();
        httpUtil.HttpPost(0,params);
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("ForgetPWD");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPWD");
        MobclickAgent.onPause(this);
    }
}
