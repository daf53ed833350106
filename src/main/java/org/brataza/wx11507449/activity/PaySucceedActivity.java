/*
 * Screen shown after a successful payment, with two links: tv_home opens FragmentActivity with
 * fragment_type 1, and tv_indent opens MyIndentActivity with type 0. Its views are looked up with
 * findViewById and share one click listener.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;

public class PaySucceedActivity extends BaseActivity {
    TextView tv_home;
    TextView tv_indent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_succeed);
        setTitle(true, "支付成功");
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_indent = (TextView) findViewById(R.id.tv_indent);
        tv_home.setOnClickListener(click);
        tv_indent.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A single listener serves both views; the view id picks the target class and its
            // extra.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_home:
                    intent.setClass(PaySucceedActivity.this, FragmentActivity.class);
                    // This branch leaves the screen on the back stack, unlike the tv_indent
                    // branch.
                    intent.putExtra("fragment_type", 1);
                    startActivity(intent);
                    break;
                case R.id.tv_indent:
                    intent.setClass(PaySucceedActivity.this, MyIndentActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    // Only this branch finishes the screen, so going back from MyIndentActivity
                    // skips it.
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Tracks the page under "PaySucceed"; onPause must end the same page name.
        MobclickAgent.onPageStart("PaySucceed"); // 统计[PaySucceed]页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("PaySucceed");
        MobclickAgent.onPause(this);
    }
}
