/*
 * Confirms a finished registration and offers a way back to the main screen.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.brataza.wx11507449.R;

/**
 * 注册成功页，可回到首页
 */
public class RegistSucceedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_succeed);
        setTitle(true, "注册成功");
        findViewById(R.id.tv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FragmentActivity with fragment_type 1; this screen doesn't finish, so it
                // stays on the back stack beneath.
                Intent intent = new Intent(RegistSucceedActivity.this, FragmentActivity.class);
                intent.putExtra("fragment_type", 1);
                startActivity(intent);
            }
        });
    }
}
