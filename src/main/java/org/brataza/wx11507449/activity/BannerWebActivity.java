/*
 * Shows a web page named by the intent's title and link extras, with JavaScript and DOM storage
 * turned on. Every in-page navigation is intercepted, and product links open the native detail
 * screen. The loading dialog is shown when a page starts and dismissed when it finishes.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.brataza.wx11507449.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BannerWebActivity extends BaseActivity {
    @ViewInject(R.id.detail_web)
    private WebView detail_web;//网页body
    @ViewInject(R.id.in_title)
    private View in_title;
    String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_text_detail);
        x.view().inject(this);

        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        link=intent.getStringExtra("link");

        setTitle(true,title);

        detail_web.getSettings().setJavaScriptEnabled(true);
        detail_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT );
        detail_web.getSettings().setDomStorageEnabled(true);
        detail_web.setWebViewClient(client);
        detail_web.loadUrl(link);
    }

    //拦截网页内链接，商品链接打开详情页
    WebViewClient client=new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent=new Intent();
            // A URL containing "/p/" is treated as a product page: ".../p/12345.html" gives
            // product_number "12345", the text between the first and second "/p/" with ".html"
            // removed.
            if (url.contains("/p/")){
                intent.setClass(BannerWebActivity.this, CommodityDetailActivity.class);
                String key=url.split("/p/")[1].replace(".html","");
                intent.putExtra("product_number",key);
                Log.i("TAG",key);
                startActivity(intent);
            }

            // Returning true for every URL keeps the WebView on the current page, so links that
            // are not product links do nothing.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissDialog();
        }
    };
}
