/*
 * Shows a shop web page inside a WebView and turns many of its links into native screens or
 * popups. The start URL comes from the launching intent or, on resume, from a tapped push message,
 * and product links open the product screen instead of loading. The WebViewClient records each
 * started URL in list_urls and url_now, which the back handling and the login listener read later.
 * Payment, login, sharing and file-upload requests open popups. The upload path keeps its pending
 * callback in mUploadMsg until onActivityResult hands it a cropped image file or null. Cookies and
 * the WebView are torn down in onDestroy.
 */
package org.brataza.wx11507449.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.PingShareInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.utils.onLoginListener;
import org.brataza.wx11507449.view.LoginPoppupWindow;
import org.brataza.wx11507449.view.PayPopupWindow;
import org.brataza.wx11507449.view.PhotoPopupWindow;
import org.brataza.wx11507449.view.SharePopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebActivity extends BaseActivity {
    @ViewInject(R.id.detail_web)
    private WebView detail_web;
    private PayPopupWindow mPayPopupWindow;
    private LoginPoppupWindow poppupWindow;
    private Tencent mTencent;
    @ViewInject(R.id.img_back)
    ImageView img_back;
    private String link;
    @ViewInject(R.id.in_title)
    private View in_title;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    private HttpUtil httpUtil;
    /**
     * Every URL passed to onPageStarted, in order; the login listener reloads the last entry, so
     * at least one page must have started before a login completes.
     */
    private List<String> list_urls;
    private String url_now;
    /**
     * Set from the intent extra "from" (default 0) or forced to 1 by a push click in onResume;
     * when it is 1 and the WebView has no history, back opens FragmentActivity instead of just
     * closing.
     */
    private int from;
    /**
     * Pending single-file callback shared by the chrome client and onActivityResult; each result
     * path calls it once and then clears it to null.
     */
    public ValueCallback<Uri> mUploadMsg;
    PhotoPopupWindow popupWindow;


    /**
     * Handles the share-info reply requested by getShareInfo: the "data" field of the JSON is
     * mapped to PingShareInfo, and the share popup is shown only when a share title is present, so
     * a reply without one closes the progress dialog and does nothing else.
     */
    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int where, String json) {
            dismissDialog();
            try {
                JSONObject jsonObject = new JSONObject(json);
                String data=jsonObject.optString("data");

                PingShareInfo info= JsonUtils.fromJsonObjct(data, PingShareInfo.class);
                if (info.sharetitle!=null) {
                    SharePopupWindow share = new SharePopupWindow(WebActivity.this, mTencent, info.shareurl, info.sharetitle, info.sharecont, info.shareimage);
                    share.Show(detail_web);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_text_detail);

        x.view().inject(this);

        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        link=intent.getStringExtra("link");
        if (link!=null&&!link.equals("")) {
            link=link.trim();
        }
        from=intent.getIntExtra("from",0);
        tv_title.setText(title);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On any order-list page, back closes the screen instead of stepping back through
                // the WebView history; the same rule is repeated in onKeyDown. url_now is only set
                // once a page has started, so this relies on canGoBack being false before then.
                if (detail_web.canGoBack()){
                    if (url_now.contains("members-myorders")||url_now.contains("members-myorders-status-0")||url_now.contains("members-myorders-status-3")||url_now.contains("members-myorders-status-4")||url_now.contains("members-myorders-status-5")) {
                        Log.i("TAG", "onKeyDown");
                        WebActivity.this.finish();
                    }else {
                        detail_web.goBack();
                    }
                }else if (from==1){
                    Intent intent1=new Intent(WebActivity.this,FragmentActivity.class);
                    startActivity(intent1);
                    WebActivity.this.finish();
                }else {
                    WebActivity.this.finish();
                }

            }
        });
        list_urls=new ArrayList<>();
        httpUtil=new HttpUtil(this,listener_http);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        poppupWindow=new LoginPoppupWindow(this,mTencent,dialog);
        poppupWindow.setOnLoginListener(onLoginListener);
        detail_web.getSettings().setJavaScriptEnabled(true);
        detail_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        detail_web .getSettings().setDomStorageEnabled(true); // 设置适应Html5
        detail_web.setWebViewClient(client);
        detail_web.setWebChromeClient(new MyWebChromeClient());
        if (link!=null){
            if (link.contains("/p/")){
                Intent intent2= new Intent();
                intent2.setClass(this,CommodityDetailActivity.class);
                String product_number=link.split("/p/")[1].replace(".html","");

                intent2.putExtra("product_number",product_number);
                Log.i("TAG",product_number);

                startActivity(intent2);
                finish();

            }else{
                if (link.contains("?")) {
                    link=link+"&apptype=2";
                }else {
                    link=link+"?apptype=2";
                }
                detail_web.loadUrl(link);}
        }
    }

    /**
     * Shows the progress dialog, which listener_http closes, then requests share data for the
     * tapped URL with the stored uid appended as "?uid=" under request code 1.
     */
    private void getShareInfo(String url) {
        showDialog();
        Log.i("TAG",url+"?uid="+SPUtils.get("uid","").toString());
        httpUtil.HttpGet(1,url+"?uid="+SPUtils.get("uid","").toString());

    }


    /**
     * Runs after the login popup finishes; on success it reloads the most recently started page
     * with the stored uid and userkey added, so the page opens signed in.
     */
    onLoginListener onLoginListener=new onLoginListener() {
        @Override
        public void login(boolean isLogin) {
            // the user's key goes only to an https page of the host that this screen was opened on
            if (isLogin && link != null && list_urls.get(list_urls.size()-1).startsWith("https://" + Uri.parse(link).getHost() + "/")){
                if (list_urls.get(list_urls.size()-1).contains("?")) {
                    detail_web.loadUrl(list_urls.get(list_urls.size() - 1)+ "&uid=" + SPUtils.get("uid", "").toString()+"&userkey="+SPUtils.get("userkey", "").toString());
                }else{
                    detail_web.loadUrl(list_urls.get(list_urls.size() - 1) +"?uid=" + SPUtils.get("uid", "").toString()+"&userkey="+SPUtils.get("userkey", "").toString()+"&apptype=2");

                }
            }
        }
    };

    WebViewClient client=new WebViewClient(){

        // Every navigation is intercepted and true is always returned, so the WebView never loads
        // a URL on its own. Checks run in order and the first substring match wins, e.g. a URL
        // containing both "/p/" and "cart-payment-id" opens the product screen. The four main-tab
        // matches pass fragment_type 1 to 4 to FragmentActivity and close this screen.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent =new Intent();
            if (url.contains("/p/")){
                intent.setClass(WebActivity.this,CommodityDetailActivity.class);
                String product_number=url.split("/p/")[1].replace(".html","");
                intent.putExtra("product_number",product_number);
                Log.i("TAG",product_number);

                startActivity(intent);
            } else if (url.contains("cart-payment-id")){
                // The order id is the text after "id-" minus ".html", e.g.
                // "cart-payment-id-88.html" gives "88".
                String id=url.split("id-")[1].replace(".html","");
                mPayPopupWindow = new PayPopupWindow(WebActivity.this,id);
                mPayPopupWindow.showAtLocation(detail_web, Gravity.BOTTOM, 0, 0);
                Log.i("TAG","id==="+id);
            }else if (url.contains("tel:")){
                Intent callIntent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            } else if (url.contains("Public-login")){
                poppupWindow.showAtLocation(detail_web, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }else if (url.contains("group-getShareCont")){
                getShareInfo(url);
            }else if (url.contains("index-index")){
                intent = new Intent(WebActivity.this,FragmentActivity.class);
                intent.putExtra("fragment_type", 1);
                startActivity(intent);
                WebActivity.this.finish();
            }else if (url.contains("pro-catelist")){
                intent = new Intent(WebActivity.this,FragmentActivity.class);
                intent.putExtra("fragment_type", 2);
                startActivity(intent);
                WebActivity.this.finish();
            }else if (url.contains("cart-disp")){
                intent = new Intent(WebActivity.this,FragmentActivity.class);
                intent.putExtra("fragment_type", 3);
                startActivity(intent);
                WebActivity.this.finish();
            }else if (url.contains("members-index")){
                intent = new Intent(WebActivity.this,FragmentActivity.class);
                intent.putExtra("fragment_type", 4);
                startActivity(intent);
                WebActivity.this.finish();
            }else if (url.contains("zhuanti-renxuan")) {
                intent = new Intent(WebActivity.this, ChooseActivity.class);
                startActivity(intent);
            }else if (url.contains("Members-mycoupon")) {
                intent = new Intent(WebActivity.this, MyTicketActivity.class);
                startActivity(intent);
                WebActivity.this.finish();
            }
            else{
                if (!url.contains("alipay")){
                    if (SPUtils.get("uid","").toString().equals("")){
                        if (url.contains("?")) {
                            url =url+"&apptype=2";
                        }else{
                            url=url +"?apptype=2";
                        }
                    }else {
                        if (url.contains("?")) {
                            url=url + "&apptype=2&uid=" + SPUtils.get("uid", "").toString();
                        }else{
                            url=url +  "?apptype=2&uid=" + SPUtils.get("uid", "").toString();
                        }
                    }
            }

            view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            dismissDialog();
        }

        // Runs for every load, including the hand-made reloads above, so list_urls and url_now
        // always point at the latest page; the dialog shown here is closed in onPageFinished or
        // onReceivedError.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showDialog();

            list_urls.add(url);
            Log.i("TAG",url);
            url_now=url;

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissDialog();
        }
    };
    private WebResourceResponse getWebRes(){
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://www.importnew.com/").openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(40 * 1000);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while (line != null){
                line = reader.readLine();
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(builder.toString().getBytes()));
    }
    /**
     * Routes both the older openFileChooser overloads, which older WebView versions call by name,
     * and onShowFileChooser into selectImage, storing the callback in mUploadMsg.
     */
    final class MyWebChromeClient extends WebChromeClient{


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
        //扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            Log.i("TAG", "--openFileChooser----");
            mUploadMsg = uploadMsg;
            selectImage();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.i("TAG", "--openFileChooser----");
            mUploadMsg = uploadMsg;
            selectImage();
        }


        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture){
            Log.i("TAG", "--openFileChooser----");
            mUploadMsg = valueCallback;
            selectImage();
        }
        /**
         * Wraps the array callback in a single-Uri callback so onActivityResult can treat all
         * chooser versions alike; a null result is passed on as null to cancel the request, which
         * lets the page open the chooser again. Returning true tells the WebView that the app will
         * answer through the callback.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadMsg = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            };
            selectImage();
            return true;
        }

        /**
         * Removes spaces and the site-name suffix from branded titles before showing them, e.g.
         * "Shoes - Brand" becomes "Shoes"; other titles are shown as they are.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title.contains("爱购保税")){
                String title1 =title.replace(" ","");
            tv_title.setText(title1.replace("-爱购保税",""));
                return;
            }else {
                tv_title.setText(title);
            }
        }
    }
    //    选择文件
    protected final void selectImage() {

        // A new popup is built on each request, and onActivityResult reads its tempFile and crop
        // helpers, so the popup must stay assigned until the crop result returns.
        popupWindow = new PhotoPopupWindow(WebActivity.this);
        popupWindow.showAtLocation(detail_web, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Request 11101 is passed to the QQ SDK first so the login popup's listener gets the result.
     * Codes 10 (camera) and 11 (gallery) start a crop on success, and code 12 returns the cropped
     * bitmap. Every failure or cancel path sends null to mUploadMsg, so the page's upload request
     * always gets an answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录回调
        if (requestCode == 11101) {
            mTencent.onActivityResult(requestCode, resultCode, data);
            Tencent.handleResultData(data, poppupWindow.listener_qq);
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to popupWindow.tempFile, which is shared through the app's
                    // FileProvider authority so the crop activity can read it.
                    popupWindow.startPhotoZoom(FileProvider.getUriForFile(this, "org.brataza.wx11507449.fileprovider", popupWindow.tempFile));
                } else if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                break;

            //如果是直接从相册获取
            case 11:
                if (resultCode == RESULT_OK && data != null) {
                    popupWindow.startPhotoZoom(data.getData());
                } else if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                break;
            // 调用剪裁后返回
            case 12:
                // The cropped bitmap arrives in the "data" extra; it is saved to a file and that
                // file's Uri is handed to the page, or null if saving gave no path.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = bundle.getParcelable("data");
                        String urlPath = popupWindow.saveMyBitmap(bitmap);
                        Log.i("TAG","path===="+urlPath);
                        if (urlPath!=null&&!urlPath.equals("")){
                            File fil  = new File(urlPath);
                            Uri uri = Uri.fromFile(fil);
                            mUploadMsg.onReceiveValue(uri);
                            mUploadMsg = null;
                        }else {
                            mUploadMsg.onReceiveValue(null);
                            mUploadMsg = null;
                        }
                    }
                } else if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back follows the same rules as the title-bar arrow and is consumed only when the WebView
     * could go back; in the other cases the screen finishes and the key is also passed to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (detail_web.canGoBack()){
                    if (url_now.contains("members-myorders")||url_now.contains("members-myorders-status-0")||url_now.contains("members-myorders-status-3")||url_now.contains("members-myorders-status-4")||url_now.contains("members-myorders-status-5")) {
                        Log.i("TAG", "onKeyDown");
                        WebActivity.this.finish();
                    }else {
                        detail_web.goBack();
                    }
                    return true;
                }else if (from==1){
                    startActivity(new Intent(this,FragmentActivity.class));
                    WebActivity.this.finish();
                }else {
                    WebActivity.this.finish();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If the screen was opened by tapping a push message, the message's custom JSON supplies
     * "title" and "link", which replace the intent values, and from is set to 1 so back returns to
     * FragmentActivity. Unlike onCreate, the link is loaded without apptype being appended.
     */
    @Override
    public void onResume() {
        super.onResume();

        //统计应用启动数据
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        //判断是否带有通信点击信息
        if(click != null){
            //获取消息的自定义内容
            String content = click.getCustomContent();
            if(!content.isEmpty()){
                try {
                    JSONObject dataJSON = new JSONObject(content);
                    String title = dataJSON.optString("title");
                    link = dataJSON.optString("link");
                    from=1;
                    tv_title.setText(title);

                    if (link.contains("/p/")){
                        Intent intent2= new Intent();
                        intent2.setClass(this,CommodityDetailActivity.class);
                        String product_number=link.split("/p/")[1].replace(".html","");
                        intent2.putExtra("product_number",product_number);
                        Log.i("TAG",product_number);
                        startActivity(intent2);
                        finish();
                    }else {
                        detail_web.loadUrl(link);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        MobclickAgent.onPageStart("Web");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Web");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        clearCookies(this);
        dismissDialog();
        // The WebView is blanked, its history cleared and it is removed from its parent before
        // destroy(), since a WebView should be detached from the view hierarchy before it is
        // destroyed.
        if(detail_web!= null){
            detail_web.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
            detail_web.clearHistory();
           ((ViewGroup)detail_web.getParent()).removeView(detail_web);
            detail_web.destroy();
            detail_web = null;
        }
        super.onDestroy();
    }
    /**
     * Creating the CookieSyncManager first lets CookieManager be used on older Android versions;
     * all cookies of the app's WebViews are removed, not only this page's.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }
}
