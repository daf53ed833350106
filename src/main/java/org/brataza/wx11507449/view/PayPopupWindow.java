/*
 * Presents a payment-method popup for one order id. On a tap it posts the order, with the stored
 * uid and userkey, to the cart pay endpoint as WeChat (request type 0) or Alipay (type 1).
 * listener_http routes the reply by that type. The WeChat branch fills a PayReq from the reply's
 * data and hands it to the WeChat app. The Alipay branch runs PayTask on a new thread and posts
 * the result string to mHandler, which shows a toast for the status, opens PaySucceedActivity on
 * success and closes the popup.
 */
package org.brataza.wx11507449.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.PaySucceedActivity;
import org.brataza.wx11507449.bean.AliPayBean;
import org.brataza.wx11507449.bean.PayResult;
import org.brataza.wx11507449.bean.WXPayBean;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class PayPopupWindow extends PopupWindow {
    private Context context;
    private LinearLayout pop_ll_zf_wx, pop_ll_zf_zfb;
    private String orderid;
    private Dialog dialog;
    private HttpUtil httpUtil;
    private LinearLayout ll_pay_select;

    /**
     * Builds its own loading dialog. The context must be an Activity, because alipay casts it for
     * PayTask.
     */
    public PayPopupWindow(Context context, String orderid) {
        this.context = context;
        this.orderid = orderid;
        View dview = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading, null);
        dialog = new Dialog(context, R.style.xlg_loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dview);
        httpUtil = new HttpUtil(context, listener_http);

        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_select_zf, null);
        pop_ll_zf_wx = (LinearLayout) view.findViewById(R.id.pop_ll_zf_wx);
        pop_ll_zf_zfb = (LinearLayout) view.findViewById(R.id.pop_ll_zf_zfb);
        ll_pay_select = (LinearLayout) view.findViewById(R.id.ll_pay_select);

        View view_pay = view.findViewById(R.id.view_pay);
        // The selection panel and view_pay are both forced visible, whatever the layout declares.
        ll_pay_select.setVisibility(View.VISIBLE);
        view_pay.setVisibility(View.VISIBLE);
        //微信
        msgApi = WXAPIFactory.createWXAPI(context, null);
        // One PayReq is reused across payments. Each field is overwritten in the WeChat branch
        // before every send.
        req = new PayReq();
        msgApi.registerApp("YOUR_WX_APP_ID");

        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(0x20000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pop_ll_zf_wx.setOnClickListener(click);
        pop_ll_zf_zfb.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_ll_zf_wx:
                    gotoWeixinPay(orderid);
                    break;

                case R.id.pop_ll_zf_zfb:
                    gotoAliPay(orderid);
                    break;
            }
        }
    };


    /**
     * 微信支付
     */
    PayReq req;
    IWXAPI msgApi;

    /**
     * 支付
     *
     * @param orderId
     */
    private void gotoWeixinPay(String orderId) {
        // Request type 0 sends the reply to the WeChat branch of listener_http. gotoAliPay differs
        // only in its paycode and its type 1.
        RequestParams params = new RequestParams("http://app.storefront.example/Cart-apppay");
        params.addBodyParameter("id", orderId);
        // uid and userkey are the values saved by a successful login. If they are absent, empty
        // strings are sent.
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("first_pay", "1");
        params.addBodyParameter("paycode", "weixin");
        dialog.show();
        httpUtil.HttpPost(0, params);
    }

    private void gotoAliPay(String orderId) {
        RequestParams params = new RequestParams("http://app.storefront.example/Cart-apppay");
        params.addBodyParameter("id", orderId);
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("first_pay", "1");
        params.addBodyParameter("paycode", "alipay");
        dialog.show();
        httpUtil.HttpPost(1, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {

        @Override
        public void HttpResult(int type, String info) {
            dialog.dismiss();
            JSONObject obj;
            try {
                obj = new JSONObject(info);
                // Success is status 1 as an int or code "1" as a string. Any other reply shows its
                // msg and leaves the popup open.
                if (obj.optInt("status") == 1 || obj.optString("code").equals("1")) {
                    switch (type) {
                        case 0: //微信支付
                            // The WeChat fields are parsed from the data member. The Alipay branch
                            // instead parses the whole reply and reads its data field.
                            WXPayBean wxPayBean = JsonUtils.fromJsonObjct(obj.optString("data"),
                                    WXPayBean.class);
                            req.appId = wxPayBean.appid;
                            req.partnerId = wxPayBean.partnerid;
                            req.prepayId = wxPayBean.prepayid;
                            // The package value is the fixed Sign=WXPay, not a field from the
                            // server.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = wxPayBean.noncestr;
                            req.timeStamp = wxPayBean.timestamp;
                            req.sign = wxPayBean.sign;
                            msgApi.registerApp(wxPayBean.appid);
                            // A false return from sendReq is reported as WeChat not installed. The
                            // popup closes either way, and this path never reaches mHandler.
                            if (!msgApi.sendReq(req)) Showtosat("您还未安装微信客户端");
                            dismiss();
                            break;

                        case 1://支付宝
                            AliPayBean aliPayBean = JsonUtils.fromJsonObjct(info, AliPayBean.class);
                            String orderInfo = aliPayBean.data;
                            // The popup stays open here; mHandler dismisses it once the Alipay
                            // result arrives.
                            alipay(orderInfo);
                            break;
                    }
                } else
                    Showtosat(obj.optString("msg"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 支付宝支付
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The no-argument constructor binds the handler to the Looper of the thread that builds the
     * popup, which must have one. The Alipay result and its toasts are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // The return value of getResult is unused; only the status string decides the
                    // outcome.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Showtosat("支付成功");
                        // Sets MyApplication.shopcar_iscange to true, on this success status only,
                        // before opening PaySucceedActivity.
                        MyApplication.shopcar_iscange=true;
                        Intent intent = new Intent(context,
                                PaySucceedActivity.class);
                        context.startActivity(intent);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Each listed status string gets its own toast, and any unlisted value
                        // falls through to the final failure toast.
                        Showtosat("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        Showtosat("支付失败");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Showtosat("支付取消");

                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Showtosat("网络错误");
                    } else {
                        // 其它值判断为支付失败
                        Showtosat("支付失败");
                    }
                    break;

            }
            // This runs for every message, so the popup closes after any Alipay outcome.
            dismiss();
        }
    };

    public void alipay(final String payInfo) {
        System.out.println("启动了支付宝收银台");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on a
                // separate thread. The result goes back through mHandler instead of touching views
                // from this thread.
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // A new thread is started on each call, with no reuse.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * toast提示
     *
     * @param strString
     */
    Toast mToast;

    public void Showtosat(String strString) {

        // One Toast is kept and its text replaced, so rapid messages update the visible toast
        // instead of queueing. It is made with the application context.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), strString,
                    Toast.LENGTH_SHORT);
        } else {
            mToast.setText(strString);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
