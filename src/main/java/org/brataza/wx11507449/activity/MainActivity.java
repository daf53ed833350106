/*
 * Acts as the full-screen launch screen: it starts ShareSDK, posts a request with no parameters
 * for a start-up image, picks the next screen from the reply, and then finishes itself. The choice
 * depends on whether the reply's data has a non-empty img and on the stored isfirst flag, which
 * the first launch sets to 1, so the welcome screen appears only once while that flag stays 1.
 * Umeng page statistics for "Main" start in onResume and end in onPause.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // listener_http is a field initializer and already exists here; httpUtil must be created
        // before getAtyImg posts through it.
        httpUtil = new HttpUtil(this, listener_http);
        ShareSDK.initSDK(this);
        getAtyImg();

    }

    private void getAtyImg() {
        String url = "https://app.storefront.example/Index-startApp";
        RequestParams params = new RequestParams(url);
        // Request type 0 is the only one sent here, and the listener does not check the type.
        httpUtil.HttpPost(0,params);

    }

    HttpUtil httpUtil;
    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int requestType, String result) {
            Log.i("TAG", "HttpResult: "+result);
            try {
                JSONObject resultjson =new JSONObject(result);
                // A reply without "data" throws JSONException and goes on to the main screen below.
                JSONObject data = resultjson.getJSONObject("data");
                String img = data.optString("img");
                String link = data.optString("link");
                String title = data.optString("title");
                Intent intent = new Intent();
                // With a non-empty img, the first launch goes to the welcome screen and later
                // launches show AdvertisementActivity with img, link and title; without img, the
                // first launch still goes to welcome and later launches go straight to
                // FragmentActivity.
                if(img!=null&&!img.equals(""))
                    if((int)SPUtils.get("isfirst",0)==0){
                        SPUtils.put("isfirst", 1);
                        intent.setClass(MainActivity.this,WelComActivity.class);
                    }else{
                        intent.setClass(MainActivity.this,AdvertisementActivity.class);
                        intent.putExtra("img",img);
                        intent.putExtra("link",link);
                        intent.putExtra("title",title);
                    }
                else {
                    if((int)SPUtils.get("isfirst",0)==0){
                        SPUtils.put("isfirst", 1);
                        intent.setClass(MainActivity.this,WelComActivity.class);
                    }else{
                        intent.setClass(MainActivity.this,FragmentActivity.class);
                    }
                }
                startActivity(intent);
                // Finishing removes the launch screen from the back stack, so pressing back on the
                // next screen does not return here.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,FragmentActivity.class);
                startActivity(intent);
                finish();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart("Main"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "Main" page span begun in onResume, so each visible period is counted once.
        MobclickAgent.onPageEnd("Main");
        MobclickAgent.onPause(this);
    }
}
