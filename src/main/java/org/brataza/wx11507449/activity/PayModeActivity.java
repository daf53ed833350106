/*
 * Shows four payment-method entries; each click opens WebActivity with a title and a page link.
 * The link carries the stored uid and userkey as query parameters.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.SPUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayModeActivity extends BaseActivity {
    @ViewInject(R.id.ll_credit_card)
    LinearLayout ll_credit_card;
    @ViewInject(R.id.ll_cyber_bank)
    LinearLayout ll_cyber_bank;
    @ViewInject(R.id.ll_status_authentication)
    LinearLayout ll_status_authentication;
    @ViewInject(R.id.ll_pay_zfb)
    LinearLayout ll_pay_zfb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mode);
        setTitle(true, "支付方式");
        x.view().inject(this);
    }

    @Event({R.id.ll_status_authentication, R.id.ll_pay_zfb, R.id.ll_cyber_bank, R.id.ll_credit_card})
    private void click(View view) {
        // One intent is built per click; the switch fills in its title extra and the url.
        Intent intent=new Intent(PayModeActivity.this,WebActivity.class);
        // For an id not in the switch, url stays empty, and the link becomes only the query string
        // "?uid=...&userkey=...".
        String url="";
        switch (view.getId()) {
            case R.id.ll_status_authentication:
                intent.putExtra("title","身份认证");
                url="https://m.shop.example/Index-showgg-id-93";
                break;
            case R.id.ll_pay_zfb:
                intent.putExtra("title","支付宝、银联支付");
                url="https://m.shop.example/Index-showgg-id-171";
                break;
            case R.id.ll_cyber_bank:
                intent.putExtra("title","网银支付");
                url="https://m.shop.example/Index-showgg-id-74";
                break;
            case R.id.ll_credit_card:
                intent.putExtra("title","信用卡支付");
                url="https://m.shop.example/Index-showgg-id-176";
                break;
            default:
                break;
        }
        // SPUtils values default to "", so missing credentials give "?uid=&userkey=". For example,
        // uid 42 and userkey abc turn the id-93 link into
        // ".../Index-showgg-id-93?uid=42&userkey=abc".
        intent.putExtra("link",url + "?uid="+ SPUtils.get("uid","").toString()+"&userkey="+ SPUtils.get("userkey","").toString());
        startActivity(intent);
    }
}
