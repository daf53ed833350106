/*
 * Lets the user pay an order, whose id comes from the launching intent, with WeChat Pay or Alipay.
 * Both options post the same form to the cart-apppay endpoint. They differ only in paycode and in
 * request code 0 or 1, which the shared listener_http uses to pick how to parse the reply. A
 * WeChat reply fills the reusable PayReq and is sent through the IWXAPI set up in onCreate. An
 * Alipay reply's order string goes to PayTask on a worker thread, and the outcome returns through
 * mHandler to be shown as a toast.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.AliPayBean;
import org.brataza.wx11507449.bean.PayResult;
import org.brataza.wx11507449.bean.WXPayBean;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayActivity extends BaseActivity {
    @ViewInject(R.id.pay_ll_zfb)
    private LinearLayout pay_ll_zfb;
    @ViewInject(R.id.pay_ll_wx)
    private LinearLayout pay_ll_wx;

    private String first_pay;
    private String id;//订单id

    /**
     * Message.what tag for Alipay results posted to mHandler; handleMessage acts on no other
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * msgApi and req are created once in onCreate and reused; each WeChat reply overwrites every
     * field of req before sending it.
     */
    IWXAPI msgApi;
    PayReq req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        setTitle(true, "选择支付方式");
        x.view().inject(this);
        // The order id is read only from the launching intent and is null if the "id" extra is
        // absent.
        id = getIntent().getStringExtra("id");
        // HttpUtil delivers every reply to listener_http with the request code passed to HttpPost.
        httpUtil = new HttpUtil(this, listener_http);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        req = new PayReq();
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    HttpUtil httpUtil;
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            // Closes the progress dialog opened in gotoWeixinPay or gotoAliPay before the reply is
            // parsed.
            dismissDialog();
            Gson gson = new Gson();
            // The request code tells which call produced the reply: 0 is WeChat, 1 is Alipay, and
            // anything else is ignored.
            switch (requestCode) {
                case 0:
                    WXPayBean wx_bean = gson.fromJson(result, WXPayBean.class);
                    req.appId = wx_bean.appid;
                    req.partnerId = wx_bean.partnerid;
                    req.prepayId = wx_bean.prepayid;
                    // packageValue is a fixed constant. The other fields, including the sign, come
                    // from the server reply and are passed on unchanged.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = wx_bean.noncestr;
                    req.timeStamp = wx_bean.timestamp;
                    req.sign = wx_bean.sign;
                    // Registers again with the appid from the reply, so the request goes out under
                    // that id rather than the one registered in onCreate.
                    msgApi.registerApp(wx_bean.appid);
                    msgApi.sendReq(req);
                    break;
                case 1:
                    AliPayBean ali_bean = gson.fromJson(result, AliPayBean.class);
                    String data = ali_bean.data;
                    // The reply's data field is the complete Alipay order string, handed to
                    // PayTask as is.
                    alipay(data);
                    break;
                default:
                    break;
            }
        }
    };

    @Event({R.id.pay_ll_wx, R.id.pay_ll_zfb})
    private void onclick(View view) {
        // Each option calls its own method with a fixed paycode; both post to the same endpoint.
        switch (view.getId()) {
            case R.id.pay_ll_wx:
                gotoWeixinPay(id, "weixin");
                break;
            case R.id.pay_ll_zfb:
                gotoAliPay(id, "alipay");
                break;
            default:
                break;
        }
    }

    private void gotoWeixinPay(String id, String paycode) {

        RequestParams params = new RequestParams("http://m.shop.example/cart-apppay");
        params.addBodyParameter("id", id);
        params.addBodyParameter("userid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("first_pay", first_pay);
        params.addBodyParameter("paycode", paycode);

        // The dialog stays open until listener_http calls dismissDialog.
        showDialog();
        // Request code 0 routes the reply to the WeChat branch of listener_http.
        httpUtil.HttpPost(0, params);
    }

    private void gotoAliPay(String id, String paycode) {
        RequestParams params = new RequestParams("http://m.shop.example/cart-apppay");
        params.addBodyParameter("id", id);
        params.addBodyParameter("userid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("first_pay", first_pay);
        params.addBodyParameter("paycode", paycode);
        showDialog();
        // Request code 1 routes the reply to the Alipay branch of listener_http.
        httpUtil.HttpPost(1, params);
    }

    /**
     * 支付宝支付业务
     */
    public void alipay(final String payInfo) {
        System.out.println("启动了支付宝收银台");

        // PayTask.pay blocks until the Alipay cashier returns, so it runs on a new thread. The raw
        // result string is posted to mHandler instead of touching the UI here.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * The Handler is created while the activity is constructed, so it is bound to the main looper.
     * handleMessage and its toasts therefore run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw result string from PayTask into the status code and
                    // the result text read below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Showtosat("支付成功");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Showtosat("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Showtosat("支付失败");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Showtosat("用户取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                        } else {
                            // Any status not matched above also gets the generic failure toast,
                            // the same as "4000".
                            Showtosat("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Starts page and session tracking with MobclickAgent; onPause ends both, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart("SplashScreen"); // 统计[SplashScreen]页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }


}
