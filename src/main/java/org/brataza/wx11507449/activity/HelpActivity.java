/*
 * Help center screen in which each of five menu rows opens WebActivity with a fixed title and
 * help-page address. The stored uid and userkey are appended to that address as query parameters
 * before the activity starts.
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

public class HelpActivity extends BaseActivity {
    @ViewInject(R.id.ll_about_experience)
    LinearLayout ll_about_experience;
    @ViewInject(R.id.ll_about_tax)
    LinearLayout ll_about_tax;
    @ViewInject(R.id.ll_commodity_problem)
    LinearLayout ll_commodity_problem;
    @ViewInject(R.id.ll_common_problem)
    LinearLayout ll_common_problem;
    @ViewInject(R.id.ll_novice)
    LinearLayout ll_novice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // x.view().inject binds the row fields and the click handler below.
        setTitle(true, "帮助中心");
        x.view().inject(this);
    }

    @Event(value = {R.id.ll_common_problem, R.id.ll_commodity_problem, R.id.ll_about_tax, R.id.ll_novice, R.id
            .ll_about_experience})
    private void click(View view) {
        // Stays empty for an id outside the five cases, so WebActivity would then receive only the
        // query string as its link.
        String url = "";
        Intent intent = new Intent(this, WebActivity.class);
        switch (view.getId()) {
            case R.id.ll_common_problem:
                intent.putExtra("title", "常见问题");
                url = "https://m.bondedstore.example/Index-showgg-id-68";
                break;
            case R.id.ll_commodity_problem:
                intent.putExtra("title", "各类商品常见问题");
                url = "https://m.bondedstore.example/Index-showgg-id-106";
                break;
            case R.id.ll_about_tax:
                intent.putExtra("title", "关于税费");
                url = "https://m.bondedstore.example/Index-showgg-id-91";
                break;
            case R.id.ll_novice:
                intent.putExtra("title", "新手上路");
                url = "https://m.bondedstore.example/Index-showgg-id-66";
                break;
            case R.id.ll_about_experience:
                intent.putExtra("title", "关于爱购保税积分");
                url = "https://m.bondedstore.example/Index-showgg-id-157";
                break;
            default:
                break;
        }
        // Both stored values default to empty strings, so without a login the link ends in empty
        // uid and userkey parameters.
        intent.putExtra("link", url + "?uid=" + SPUtils.get("uid", "").toString() + "&userkey=" + SPUtils.get("userkey",
                "").toString());
        startActivity(intent);
    }


}
