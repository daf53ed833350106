/*
 * Shows one notice's title and body, both taken from the launching intent.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import org.brataza.wx11507449.R;

/**
 * 首页公告详情：标题和内容来自公告栏点击时放入的"title"、"content"
 */
public class InformActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        setTitle(true, getIntent().getStringExtra("title"));
        TextView inform_tv_content = (TextView) findViewById(R.id.inform_tv_content);
        // The body is parsed as HTML, so tags in it are rendered as formatting.
        inform_tv_content.setText(Html.fromHtml(getIntent().getStringExtra("content")));
    }
}
