/*
 * Cancels an order. The order id comes from the intent extra "id", and the button posts it with
 * the stored uid, userkey and the typed reason. A successful reply sets result code 1 before
 * finishing, so the launching screen can tell the cancellation went through; other replies show
 * the server's message.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 取消订单
 */
public class CancelOrderActivity extends BaseActivity {

    EditText edt_cause;
    Button btn_ok;
    HttpUtil httpUtil;

    String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        setTitle(true,"取消订单");

        id=getIntent().getStringExtra("id");

        edt_cause= (EditText) findViewById(R.id.edt_cause);
        btn_ok= (Button) findViewById(R.id.btn_ok);

        httpUtil=new HttpUtil(this,listener_http);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cause=edt_cause.getText().toString();
                RequestParams params=new RequestParams("http://app.shop.example/Members-cancel");
                params.addBodyParameter("uid",SPUtils.get("uid","").toString());
                params.addBodyParameter("userkey",SPUtils.get("userkey","").toString());
                params.addBodyParameter("id",id);
                // An empty reason is sent as a fixed default text.
                if (cause.equals("")){
                    cause="不想要";
                }
                params.addBodyParameter("close_reasons",cause);
                showDialog();
                // Request code 1 is passed, but the listener does not check it.
                httpUtil.HttpPost(1,params);
            }
        });
    }

    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int request, String result) {
            dismissDialog();
            try {
                JSONObject json=new JSONObject(result);
                if (json.optInt("status")==1){
                    Showtosat("取消订单成功");
                    // 1 is the value of RESULT_FIRST_USER, so callers compare against 1, not
                    // RESULT_OK.
                    setResult(1);
                    finish();
                }else{
                    Showtosat(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
