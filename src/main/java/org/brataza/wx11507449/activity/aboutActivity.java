/*
 * Shows the about screen and, when the share text is tapped, opens a SharePopupWindow anchored to
 * that view with a fixed download link, title and message. The popup uses a Tencent instance
 * created once in onCreate. onActivityResult hands results to that instance before the base
 * handling, so Tencent share callbacks can complete. Page timing is reported to Umeng in onResume
 * and onPause.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.view.SharePopupWindow;

public class aboutActivity extends BaseActivity {
    TextView about_share;
    Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(true, "关于爱购");
        about_share = (TextView) findViewById(R.id.about_share);
        // Created with the application context rather than the activity itself.
        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
        about_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SharePopupWindow(aboutActivity.this, mTencent, "http://www.shop-backend.example/Public/appfile/brataza.apk",
                        "爱购保税", "我在爱购保税发现了一个不错的商品，赶快来看看吧", "").Show(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mTencent is only null if a result arrives before onCreate has assigned it.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("about");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("about");
        MobclickAgent.onPause(this);
    }
}
