/*
 * Signs a new user up by phone number in two chained requests. Tapping next checks the number and
 * the agreement box, then opens a confirm dialog that shares this activity's click listener.
 * Confirming fetches a check code (request type 1). The result handler turns that code into the
 * ckcode parameter and asks the server to send an SMS (request type 0). On success it opens
 * RegistVerifyActivity with the phone number and from=0.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.view.ConfirmDialog;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：手机快速注册   获取验证码
 */
public class RegistActivity extends BaseActivity {

    @ViewInject(R.id.edt_phone)
    EditText edt_phone;
    @ViewInject(R.id.btn_next)
    Button btn_next;
    @ViewInject(R.id.tv_agreement)
    TextView tv_agreement;
    @ViewInject(R.id.cb_isok)
    CheckBox cb_isok;
    /**
     * Set only when next is tapped, then read again by getVerify and the type-0 result handler, so
     * the number sent to the server and passed to the next screen is the one shown in the dialog.
     */
    String phone;
    HttpUtil httpUtil;
    /**
     * A new dialog is built on each valid tap of next; the btn_right and btn_left cases dismiss
     * it, so they are only reachable after one has been shown.
     */
    ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        setTitle(true,"注册优选账号");
        x.view().inject(this);
        httpUtil=new HttpUtil(this,httpResultListener);
        btn_next.setOnClickListener(click);
    }

    /**
     * Serves both the activity's next button and the confirm dialog's buttons, which are told
     * apart by view id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    phone=edt_phone.getText().toString().trim();
                    // Checks run in this order: empty input, then number format, then the
                    // agreement box, and each failure stops at its toast.
                    if(null!=phone && !phone.equals("")){
                        if(!AppUtils.isMobileNO(phone)){
                            Showtosat("请输入正确手机号码");
                            return;
                        }
                        if(!cb_isok.isChecked()){
                            Showtosat("您是否同意优选保税用户注册协议?");
                            return;
                        }
                        dialog=new ConfirmDialog(RegistActivity.this,"我们将发送验证码至:",phone,"确认","取消");
                        // Handing the dialog this same listener routes its button taps back to the
                        // btn_right and btn_left cases below.
                        dialog.setListener(click);
                        dialog.show();
                    }else{
                        Showtosat("请输入手机号码");
                    }

                    break;
                case R.id.btn_right:
                    dialog.dismiss();
                    break;
                case R.id.btn_left:
                    dialog.dismiss();
                    // The dialog is dismissed before the check-code request starts, and that
                    // request in turn triggers the SMS request from the result handler.
                    getCkcode();
                    break;
            }
        }
    };

    /**
     * The type values match the first argument given to httpUtil.HttpPost: 1 from getCkcode, 0
     * from getVerify.
     */
    HttpResultListener httpResultListener=new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            // Closes the progress dialog before parsing, so it goes away even if the JSON is
            // malformed.
            dismissDialog();
            switch (type){
                case 0:
                    try {
                        JSONObject json=new JSONObject(result);
                        // optInt gives 0 when "code" is absent, so a reply without it is treated
                        // as a failure and its "msg" is toasted.
                        if(json.optInt("code")==1){
                            Intent intent=new Intent(RegistActivity.this,RegistVerifyActivity.class);
                            intent.putExtra("from",0);
                            intent.putExtra("phone",phone);
                            startActivity(intent);
                        }else{
                            Showtosat(json.optString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        JSONObject json=new JSONObject(result);
                        if(json.optInt("code")==1){
                            String data=json.optString("data");
                            // The server's data string gets a "g" inserted at index 3 before
                            // Base64 encoding, e.g. "abcdef" becomes "abcgdef"; data must have at
                            // least three characters for the insert to succeed.
                            StringBuilder builder = new StringBuilder(data);
                            builder.insert(3, "g");
                            String ckcode= Base64.encodeToString(builder.toString().getBytes(),Base64.DEFAULT);
                            getVerify(ckcode);
                        }else{
                            Showtosat(json.optString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Second request of the chain: asks the server to send an SMS code to phone, with mtype "1"
     * for registration and the derived ckcode.
     */
    private void getVerify(String ckcode) {
        RequestParams params= new RequestParams("http://app.shop.example/Public-ckMobileToSendMsg");
        params.addBodyParameter("session_id", AppUtils.getPhoneId(this));
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("mtype","1");
        params.addBodyParameter("ckcode",ckcode);
        showDialog();
        httpUtil.HttpPost(0,params);
    }

    /**
     * First request of the chain; it carries no body parameters, and its reply is handled as type
     * 1.
     */
    private void getCkcode() {
        RequestParams params= new RequestParams("http://app.shop.example/Public-getckcode");
        showDialog();
        httpUtil.HttpPost(1,params);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Regist");
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Regist");
        MobclickAgent.onPause(this);
    }
}
