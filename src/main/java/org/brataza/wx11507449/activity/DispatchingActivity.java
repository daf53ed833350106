/*
 * Lists delivery-information topics; tapping one opens WebActivity with that topic's title and
 * page link. xUtils injects the six row views and routes their clicks to click. The link has the
 * stored uid and userkey appended as query parameters.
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

public class DispatchingActivity extends BaseActivity {

    @ViewInject(R.id.ll_range)
    LinearLayout ll_range;
    @ViewInject(R.id.ll_freight_explain)
    LinearLayout ll_freight_explain;
    @ViewInject(R.id.ll_by_policy)
    LinearLayout ll_by_policy;
    @ViewInject(R.id.ll_time)
    LinearLayout ll_time;
    @ViewInject(R.id.ll_sign_in)
    LinearLayout ll_sign_in;
    @ViewInject(R.id.ll_limit_range)
    LinearLayout ll_limit_range;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatching);
        setTitle(true,"配送方式");
        // Must run after setContentView, so the annotated views and the @Event handler can be
        // found in the inflated layout.
        x.view().inject(this);
    }
    /**
     * Only the ids listed here reach click. A new row needs its id here and a matching case below.
     */
    @Event(value = {R.id.ll_range,R.id.ll_freight_explain,R.id.ll_by_policy,R.id.ll_time,
            R.id.ll_sign_in,R.id.ll_limit_range})
    private void click(View view) {
        Intent intent=new Intent(this,WebActivity.class);
        // Stays empty for an id that has no case, and then WebActivity receives only the query
        // string.
        String link="";
        switch (view.getId()) {
            /*配送范围*/
            case R.id.ll_range:
                link="https://m.shopsite.example/Index-showgg-id-70";
                intent.putExtra("title","配送范围");
                break;
            /*运费说明*/
            case R.id.ll_freight_explain:
                link="https://m.shopsite.example/Index-showgg-id-196";
                intent.putExtra("title","运费说明");
                break;
            /*包邮政策*/
            case R.id.ll_by_policy:
                link="https://m.shopsite.example/Index-showgg-id-181";
                intent.putExtra("title","包邮政策");
                break;
            /*配送时间*/
            case R.id.ll_time:
                link="https://m.shopsite.example/Index-showgg-id-94";
                intent.putExtra("title","配送时间");
                break;
            /*验货与签收*/
            case R.id.ll_sign_in:
                link="https://m.shopsite.example/Index-showgg-id-191";
                intent.putExtra("title","验货与签收");
                break;
            /*限时送范围*/
            case R.id.ll_limit_range:
                link="https://m.shopsite.example/Index-showgg-id-186";
                intent.putExtra("title","限时送范围");
                break;
        }
        // Appends the parameters after "?" without URL-encoding them, e.g.
        // ".../Index-showgg-id-70?uid=5&userkey=abc". When nothing is stored, both values are
        // empty and the result is "?uid=&userkey=".
        intent.putExtra("link",link+"?uid="+ SPUtils.get("uid","").toString()+"&userkey="+SPUtils.get("userkey","").toString());
        startActivity(intent);
    }
}
