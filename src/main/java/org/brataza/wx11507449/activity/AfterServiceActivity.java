/*
 * Menu of after-sales help pages. Each of four rows opens WebActivity with a title and a page
 * link, and the click handler appends the saved uid and userkey to that link as query parameters.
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

public class AfterServiceActivity extends BaseActivity {

    @ViewInject(R.id.ll_refund_explain)
    LinearLayout ll_refund_explain;
    @ViewInject(R.id.returned_barter_process)
    LinearLayout returned_barter_process;
    @ViewInject(R.id.ll_returned_barter)
    LinearLayout ll_returned_barter;
    @ViewInject(R.id.ll_returned_policy)
    LinearLayout ll_returned_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_service);
        setTitle(true, "售后服务");
        x.view().inject(this);
    }

    @Event({R.id.ll_refund_explain, R.id.returned_barter_process, R.id.ll_returned_barter, R.id.ll_returned_policy})
    private void click(View view) {

        Intent intent = new Intent(this, WebActivity.class);
        // Starts empty, but the @Event list covers only the four ids in the switch, so a case
        // always sets it.
        String link = "";

        switch (view.getId()) {
            case R.id.ll_refund_explain:    //退款说明
                intent.putExtra("title", "退款说明");
                link = "https://m.store.example/Index-showgg-id-78";
                break;
            case R.id.returned_barter_process: //退换货流程
                intent.putExtra("title", "退换货流程");
                link = "https://m.store.example/Index-showgg-id-77";
                break;
            case R.id.ll_returned_barter:  //退换货说明
                intent.putExtra("title", "退换货说明");
                link = "https://m.store.example/Index-showgg-id-103";
                break;
            case R.id.ll_returned_policy: //退货政策
                intent.putExtra("title", "退货政策");
                link = "https://m.store.example/Index-showgg-id-76";
                break;
        }
        // The links have no query yet, so "?" starts one. If the user is not logged in, SPUtils
        // returns "" and both values are empty.
        link = link + "?uid=" + SPUtils.get("uid", "").toString() + "&userkey=" + SPUtils.get("userkey", "").toString();
        intent.putExtra("link", link);
        startActivity(intent);
    }
}
