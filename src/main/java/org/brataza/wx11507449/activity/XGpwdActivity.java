/*
 * Lets a signed-in user change their password: the three fields are checked locally, then the old
 * and new passwords are posted with the stored uid and userkey. The reply's status decides between
 * a success toast that closes the screen and a toast with the server's message.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XGpwdActivity extends BaseActivity {

    @ViewInject(R.id.edt_ped_old)
    private EditText edt_ped_old;
    @ViewInject(R.id.edt_ped_new)
    private EditText edt_ped_new;
    @ViewInject(R.id.edt_ped_new1)
    private EditText edt_ped_new1;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;


    private HttpUtil httpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgpwd);
        x.view().inject(this);
        setTitle(true,"修改密码");
        httpUtil=new HttpUtil(this,listener_http);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old_pwd=edt_ped_old.getText().toString();
                String new_pwd=edt_ped_new.getText().toString();
                String new_pwd1=edt_ped_new1.getText().toString();
                // Checks run in order and stop at the first failure: the old password, then each
                // new field, then whether the two new entries match. Only when all pass is a
                // request sent.
                if (old_pwd.isEmpty()){
                   Showtosat("请输入原密码");
                    return;
                }else if (new_pwd.isEmpty()){
                   Showtosat("请输入新密码");
                    return;
                } else if (new_pwd1.isEmpty()){
                   Showtosat("请输入新密码");
                    return;
                }else if (!new_pwd.equals(new_pwd1)){
                   Showtosat("您两次输入的新密码不一致");
                    return;
                }
                setPwd(new_pwd,old_pwd);
            }
        });


    }
    /**
     * Status 1 means the change was accepted and the screen closes; any other status shows the
     * server's "msg" text. A reply that is not valid JSON only closes the progress dialog.
     */
    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int where, String json) {
            dismissDialog();
            try {
                JSONObject jsonObject=new JSONObject(json);
                int status =jsonObject.optInt("status");
                if (status==1){
                    Showtosat("修改成功");
                    finish();
                }else {
                    Showtosat(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
//    修改密码
    private void setPwd(String pwd_new,String pwd_old){
        // The password is changed through a generic profile-edit call: field names the attribute
        // and value carries the new password, while oldpwd lets the server check the current one.
        // The dialog shown next is closed by listener_http.
        RequestParams params=new RequestParams("https://app.store.example/Members-editinfo");
        params.addBodyParameter("uid",SPUtils.get("uid","").toString());
        params.addBodyParameter("userkey",SPUtils.get("userkey","").toString());
        params.addBodyParameter("field","password");
        params.addBodyParameter("value",pwd_new);
        params.addBodyParameter("oldpwd",pwd_old);
        showDialog();
        httpUtil.HttpPost(1,params);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("XGpwd");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("XGpwd");
        MobclickAgent.onPause(this);
    }

}
