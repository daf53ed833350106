/*
 * Lets the user change their nickname. The button handler reads the text field and rejects an
 * empty entry with a toast; otherwise it posts the new value to the member-edit endpoint along
 * with the stored uid and userkey. The reply reaches listener_http. On status 1 it updates
 * MyApplication.info, returns the name to the caller through setResult and closes the screen; any
 * other status shows the server's msg and leaves the screen open. The field nikname is set in the
 * click handler before the request and read again in the callback.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XGuserInfoActivity extends BaseActivity {
    @ViewInject(R.id.edt_nikneme)
    private EditText edt_nikneme;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    private String nikname;
    private HttpUtil httpUtil;
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            // The progress dialog is closed first so it goes away on every outcome, including a
            // body that is not valid JSON, which is only logged.
            dismissDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("status");
                if (status == 1) {
                    Showtosat("修改成功");
                    // Keeps the in-memory user info in step with the server, so code reading
                    // MyApplication.info sees the new name.
                    MyApplication.info.nickname = nikname;
                    Intent intent = new Intent(XGuserInfoActivity.this, UserInfoActivity.class);
                    // The caller receives the name under the extra key "nikname" with RESULT_OK.
                    intent.putExtra("nikname", nikname);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Showtosat(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xguserinfo);
        x.view().inject(this);
        setTitle(true, "修改昵称");
        httpUtil = new HttpUtil(XGuserInfoActivity.this, listener_http);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nikname = edt_nikneme.getText().toString();
                // Only an empty string is rejected; text made only of spaces is sent as typed.
                if (nikname.isEmpty()) {
                    Showtosat("请输入新昵称");
                } else {
                    setNikName();
                }
            }
        });

    }

    /***
     * 修改昵称
     */
    private void setNikName() {
        RequestParams params = new RequestParams("http://app.shop-backend.example/Members-editinfo");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        // The field/value pair names which profile field the server should change, here the
        // nickname.
        params.addBodyParameter("field", "nickname");
        params.addBodyParameter("value", nikname);
        // The dialog shown here is dismissed at the top of listener_http.
        showDialog();
        httpUtil.HttpPost(0, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one passed to onPageEnd in onPause, leading space included.
        MobclickAgent.onPageStart(" XGuserInfo");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(" XGuserInfo");
        MobclickAgent.onPause(this);
    }
}
