/*
 * Lets the user enter an SMS code and a new password twice, and either registers (from=0) or
 * resets a password (any other from). The phone number and mode arrive as intent extras. Next
 * dispatches to Regist or repassdo, which validate the fields identically and post request type 0
 * or 2. The resend button posts type 1, and the shared result handler routes each reply by that
 * type. A 60-second countdown on the resend button starts on entry and again after each successful
 * resend.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.MyCountDownTimer;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：手机快速注册   输入验证码
 */
public class RegistVerifyActivity extends BaseActivity {

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.edt_verify)
    private EditText edt_verify;
    @ViewInject(R.id.edt_pwd)
    private EditText edt_pwd;
    @ViewInject(R.id.edt_pwd_too)
    private EditText edt_pwd_too;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.btn_getverify)
    private Button btn_getverify;
    @ViewInject(R.id.switch1)
    Switch switch1;
    String phone;
    HttpUtil httpUtil;

    /**
     * Read from the "from" extra with default 0; 0 selects registration, and any other value
     * selects password reset for the title, button text and next action.
     */
    int from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_verify);
        x.view().inject(this);
        httpUtil=new HttpUtil(this,httpResultListener);
        Intent intent=getIntent();
        from=intent.getIntExtra("from",0);
        phone= intent.getStringExtra("phone");
        // Masks the middle digits for display, e.g. "13812345678" becomes "138****5678"; the phone
        // extra must have at least seven characters or substring throws.
        String phone_hide = phone.substring(0, 3) + "****" + phone.substring(7);
        tv_phone.setText("请输入" + phone_hide + "的验证码");
        if(from==0){
            setTitle(true,"手机快速注册");
            btn_next.setText("注册");
        }else {
            setTitle(true,"输入验证码");
            btn_next.setText("确认");
        }

        // Starts the resend countdown immediately, since the previous screen has just requested an
        // SMS, and disables the button meanwhile.
        new MyCountDownTimer(60000, 1000,btn_getverify).start();
        btn_getverify.setEnabled(false);
        switch1.setOnCheckedChangeListener(listener_switch);
    }

    /**
     * Toggles plain-text display for the first password field only; edt_pwd_too keeps its own
     * input type.
     */
    CompoundButton.OnCheckedChangeListener listener_switch = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    @Event({R.id.btn_next, R.id.btn_getverify})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (from == 0) {
                    Regist();
                } else {
                    repassdo();
                }
                break;
            case R.id.btn_getverify:
                getVerify();
                break;
            default:
                break;
        }
    }

   /**
    * Validation order: code, password, repeat, match, then length; a trimmed password of six or
    * more characters passes the length check.
    */
   private void Regist(){
       String ckcode=edt_verify.getText().toString().trim();
       String password=edt_pwd.getText().toString().trim();
       String repass=edt_pwd_too.getText().toString().trim();
       if(null==ckcode || ckcode.equals("")){
           Showtosat("请输入验证码");return;
       }
       if(null==password || password.equals("")){
           Showtosat("请输入密码");return;
       }
       if(null==repass || repass.equals("")){
           Showtosat("请再次输入密码");return;
       } else if(!repass.equals(password)){
           Showtosat("两次密码不一至");return;
       }else if (password.length() < 6) {
           Showtosat("密码必须大于6位");return;
       }

       // Registration posts to the HTTPS endpoint with the code under "ckcode"; its reply is
       // handled as type 0.
       RequestParams params= new RequestParams("https://app.shop.example/Public-doReg");
       params.addBodyParameter("ckcode",ckcode);
       params.addBodyParameter("phone",phone);
       params.addBodyParameter("password",password);
       showDialog();
       httpUtil.HttpPost(0,params);
   }

    private void getVerify() {
       RequestParams params= new RequestParams("http://app.shop.example/Public-ckMobileToSendMsg");
       params.addBodyParameter("session_id",AppUtils.getPhoneId(this));
       params.addBodyParameter("phone",phone);
        // mtype "2" is sent only when from is exactly 1, so any other non-zero from still requests
        // mtype "1" even though next leads to repassdo.
        if(from==1){
            params.addBodyParameter("mtype","2");
        }else{
            params.addBodyParameter("mtype","1");
        }
        showDialog();
       httpUtil.HttpPost(1,params);
    }

    /**
     * Same checks as Regist, but the code is posted under "code" rather than "ckcode", and the
     * reply is handled as type 2.
     */
    private void repassdo() {
        String ckcode=edt_verify.getText().toString().trim();
        String password=edt_pwd.getText().toString().trim();
        String repass=edt_pwd_too.getText().toString().trim();
        if(null==ckcode || ckcode.equals("")){
            Showtosat("请输入验证码");return;
        }
        if(null==password || password.equals("")){
            Showtosat("请输入密码");return;
        }
        if(null==repass || repass.equals("")){
            Showtosat("请再次输入密码");return;
        } else if(!repass.equals(password)){
            Showtosat("两次密码不一至");return;
        }else if (password.length() < 6) {
            Showtosat("密码必须大于6位");return;
        }

        RequestParams params= new RequestParams("https://app.shop.example/Public-repassdo");
        params.addBodyParameter("code",ckcode);
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("password",password);
        showDialog();
        httpUtil.HttpPost(2,params);
}

    HttpResultListener httpResultListener=new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            dismissDialog();
            try {
                // The reply is parsed once before switching, so one catch covers malformed JSON
                // for all three request types.
                JSONObject json=new JSONObject(result);
                switch (type){
                    case 0:
                        if (json.optInt("code") == 1) {
                            Intent intent = new Intent(RegistVerifyActivity.this, RegistSucceedActivity.class);
                            startActivity(intent);
                        } else {
                            Showtosat(json.optString("msg"));
                        }
                        break;
                    case 1:
                        if (json.optInt("code") == 1) {
                            // A successful resend restarts a fresh 60-second countdown and
                            // disables the button again.
                            new MyCountDownTimer(60000, 1000,btn_getverify).start();
                            btn_getverify.setEnabled(false);
                        } else {
                            Showtosat(json.optString("msg"));
                        }
                        break;
                    case 2:
                        if (json.optInt("code") == 1) {
                            // After a password reset, the user is sent to FragmentActivity instead
                            // of the success screen used for registration.
                            Intent intent = new Intent(RegistVerifyActivity.this, FragmentActivity.class);
                            startActivity(intent);
                            Showtosat("密码重置成功");
                        } else {
                            Showtosat(json.optString("msg"));
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegistVerify");
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegistVerify");
        MobclickAgent.onPause(this);
    }
}
