package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Category menu with unread badges. Each row opens MesesgeActivity with its category code.
 */
public class MessegeTypeActivity extends BaseActivity {

    @ViewInject(R.id.ll_wl)
    RelativeLayout ll_wl;
    @ViewInject(R.id.ll_hf)
    RelativeLayout ll_hf;
    @ViewInject(R.id.ll_ly)
    RelativeLayout ll_ly;
    @ViewInject(R.id.ll_tk)
    RelativeLayout ll_tk;
    @ViewInject(R.id.ll_kf)
    LinearLayout ll_kf;


    @ViewInject(R.id.tv_wl_num)
    TextView tv_wl_num;
    @ViewInject(R.id.tv_hf_num)
    TextView tv_hf_num;
    @ViewInject(R.id.tv_ly_num)
    TextView tv_ly_num;
    @ViewInject(R.id.tv_tk_num)
    TextView tv_tk_num;
    @ViewInject(R.id.tv_kf_num)
    TextView tv_kf_num;


    private HttpUtil httpUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messege_type);
        setTitle(true, "我的消息");
        // Injection must come after setContentView, because the annotated views are looked up in
        // that layout. The @Event handler is also bound here.
        x.view().inject(this);

        httpUtil = new HttpUtil(this, listener_http);
        getNum();
    }

    /**
     * Codes are wl 0, kf 1, hf 2, tk 3, ly 4. They must stay in step with the title switch in
     * MesesgeActivity and with the count indexes below.
     */
    @Event({R.id.ll_hf, R.id.ll_kf, R.id.ll_ly, R.id.ll_tk, R.id.ll_wl})
    private void click(View view) {
        Intent intent = new Intent(MessegeTypeActivity.this, MesesgeActivity.class);
        switch (view.getId()) {
            case R.id.ll_hf:
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.ll_kf:
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.ll_ly:
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.ll_tk:
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.ll_wl:
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * Counts are fetched only in onCreate, so badges are not reloaded on returning from a category
     * screen.
     */
    private void getNum() {
        RequestParams params = new RequestParams("https://app.shopsite.example/Index-message");
        params.addBodyParameter("userid", SPUtils.get("uid", "").toString());
        showDialog();
        httpUtil.HttpPost(0, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            dismissDialog();

            try {
                JSONObject object = new JSONObject(result);
                if (object.optString("code").equals("1")) {
                    JSONArray array = object.optJSONObject("data").optJSONArray("count");
                    if (array != null) {
                        // The array is read by position, in category-code order: index 0 wl, 1 kf,
                        // 2 hf, 3 tk, 4 ly. Entries past index 4 are ignored, and a shorter array
                        // leaves the remaining badges as the layout set them.
                        for (int i = 0; i < array.length(); i++) {
                            if (i == 0) {
                                // The string "0" hides the badge. Any other value, such as "12",
                                // is shown as the badge text.
                                if (array.optString(i).equals("0")) {
                                    tv_wl_num.setVisibility(View.GONE);
                                } else {
                                    tv_wl_num.setVisibility(View.VISIBLE);
                                    tv_wl_num.setText(array.optString(i));
                                }

                            } else if (i == 1) {
                                // Unlike the other badges, this one always gets the text, even
                                // when it is hidden.
                                tv_kf_num.setVisibility(array.optString(i).equals("0") ? View.GONE : View.VISIBLE);
                                tv_kf_num.setText(array.optString(i));

                            } else if (i == 2) {
                                if (array.optString(i).equals("0")) {
                                    tv_hf_num.setVisibility(View.GONE);
                                } else {
                                    tv_hf_num.setVisibility(View.VISIBLE);
                                    tv_hf_num.setText(array.optString(i));
                                }
                            } else if (i == 3) {
                                if (array.optString(i).equals("0")) {
                                    tv_tk_num.setVisibility(View.GONE);
                                } else {
                                    tv_tk_num.setVisibility(View.VISIBLE);
                                    tv_tk_num.setText(array.optString(i));
                                }
                            } else if (i == 4) {
                                if (array.optString(i).equals("0")) {
                                    tv_ly_num.setVisibility(View.GONE);
                                } else {
                                    tv_ly_num.setVisibility(View.VISIBLE);
                                    tv_ly_num.setText(array.optString(i));
                                }
                            }
                        }
                    }
                } else {
                    // A code other than "1" shows the server's msg and leaves all badges
                    // unchanged.
                    Showtosat(object.optString("msg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessegeType");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessegeType");
        MobclickAgent.onPause(this);
    }

}
