/*
 * Binds a phone number to the stored account in two server calls, both sending the saved uid and
 * userkey. Request 0 asks the server to send a verification code. On code 1, the returned number
 * of seconds runs a MyCountDownTimer on the button; otherwise the button is re-enabled and the
 * message is shown. Request 1 sends the phone and the code. On success it sets
 * MyApplication.info.isband to 1, saves the uid and userkey from the reply, returns RESULT_OK and
 * finishes.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.MyCountDownTimer;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhoneBindingActivity extends BaseActivity {
    @ViewInject(R.id.edt_phone)
    private EditText edt_phone;
    @ViewInject(R.id.edt_verify)
    private EditText edt_verify;
    @ViewInject(R.id.btn_getverify)
    private Button btn_getverify;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.img_back)
    private ImageView img_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_binding);
        setTitle(true,"手机账号绑定");
        x.view().inject(this);

        // Must be set before any click, since both click handlers call httpUtil.
        httpUtil=new HttpUtil(this,listener_http);
    }
    private HttpUtil httpUtil;
    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            // Closes the dialog opened by whichever request produced this reply.
            dismissDialog();
            JSONObject obj;
            switch (requestCode){
                case 0:
                    try {
                        obj=new JSONObject(result);
                        if(obj.optInt("code")==1)
                        {
                            // data is a count of seconds; for example, 60 gives a 60000 ms
                            // countdown ticking every 1000 ms. A missing data makes optInt return
                            // 0, so the timer lasts 0 ms.
                            int time=obj.optInt("data");
                            MyCountDownTimer countDownTimer= new MyCountDownTimer(time*1000,1000,btn_getverify);
                            countDownTimer.start();
                        }else {
                            // The button was disabled in sendToUserMsg; a failure re-enables it
                            // here so the user can ask again.
                            btn_getverify.setEnabled(true);
                            Showtosat(obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        obj=new JSONObject(result);
                        // The server message is shown for both success and failure.
                        Showtosat(obj.optString("msg"));
                        if(obj.optInt("code")==1)
                        {
                            MyApplication.info.isband=1;
                            JSONObject data=obj.optJSONObject("data");
                            // The saved uid and userkey are replaced by those in the reply, so
                            // later requests use the new values.
                            SPUtils.put("uid",data.optString("uid"));
                            SPUtils.put("userkey",data.optString("userkey"));
                            // The intent carries no extras; it only goes back with RESULT_OK to
                            // the caller's onActivityResult.
                            Intent intent = new Intent(PhoneBindingActivity.this,UserInfoActivity.class);
                            setResult(RESULT_OK,intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Event({R.id.btn_getverify,R.id.btn_next})
    private void onclick(View view){
        switch (view.getId()){
            case R.id.btn_getverify:
                sendToUserMsg();
                break;
            case R.id.btn_next:
                bandUser();
                break;
            default:
                break;
        }
    }
    private void sendToUserMsg(){
        // Trimming makes input of only spaces count as empty.
        String phone = edt_phone.getText().toString().trim();
        if(phone==null||phone.equals("")){
            Showtosat("请输入手机号码");
            return;
        }else {
            // Disabled before the request is sent, so repeated taps cannot send again while it is
            // pending.
            btn_getverify.setEnabled(false);
            RequestParams params=new RequestParams("http://app.shop.example/members-SendToUserMsg");
            params.addBodyParameter("uid", SPUtils.get("uid","").toString());
            params.addBodyParameter("userkey",SPUtils.get("userkey","").toString());
            params.addBodyParameter("phone",phone);

            showDialog();
            httpUtil.HttpPost(0,params);
        }

    }
    private void bandUser(){
        String phone = edt_phone.getText().toString().trim();
        String verifyCode = edt_verify.getText().toString().trim();
        // The phone is checked before the code, so at most one toast is shown per tap.
        if(phone==null||phone.equals("")){
            Showtosat("请输入手机号码");
        }else {
            if(verifyCode==null||verifyCode.equals("")){
                Showtosat("请输入验证码");
            }else {
                RequestParams params=new RequestParams("http://app.shop.example/members-BandUser");
                params.addBodyParameter("uid", SPUtils.get("uid","").toString());
                params.addBodyParameter("userkey",SPUtils.get("userkey","").toString());
                params.addBodyParameter("phone",phone);
                // The verification code travels in the ckcode form field.
                params.addBodyParameter("ckcode",verifyCode);
                showDialog();
                httpUtil.HttpPost(1,params);
            }
        }
    }
}
