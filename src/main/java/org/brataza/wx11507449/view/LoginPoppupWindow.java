/*
 * Shows a bottom login popup with account/password, QQ and WeChat sign-in, and turns each of them
 * into a POST to the store's login endpoint. All requests go through one HttpUtil, and every reply
 * arrives in httpResultListener, which routes it by a request type number. Account login posts
 * directly. QQ login first passes through the Tencent SDK's login and user-info callbacks. WeChat
 * login sends an auth request to the WeChat app, waits for a WX_SUCCESS broadcast carrying a code,
 * swaps the code for a token (type 1), fetches the profile (type 2), and only then posts the login
 * (type 0).
 */
package org.brataza.wx11507449.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.ForgetPWDActivity;
import org.brataza.wx11507449.activity.RegistActivity;
import org.brataza.wx11507449.constants.XLGConstants;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.utils.onLoginListener;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 登陆
 */
public class LoginPoppupWindow extends PopupWindow {
    private EditText edt_user, edt_pwd;
    private TextView tv_forget, tv_regist;
    private Button btn_login, btn_qq, btn_wx;
    private Context context;
    private Dialog dialog;
    private HttpUtil httpUtil;//网络工具
    /**
     * QQ SDK entry point supplied by the caller. The QQ button starts a login only when this
     * session is not valid, and listener_qq writes the openid and token back into it.
     */
    private Tencent mTencent;
    private String openID;//qq授权id
    private String accessToken;//qq授权令牌
    private onLoginListener onLoginListener;//登陆完成回调接口
    /**
     * WeChat credentials filled from the type 1 reply and read again by wxLogin when the final
     * login is posted. They stay null until that reply arrives.
     */
    private String accesstoken_wx;
    private String openid_wx;
    private String unionid;
    /**
     * WeChat API handle, used both to check that the app is installed and to send the auth
     * request.
     */
    private IWXAPI api;


    /**
     * The context must be an Activity, because the QQ button casts it for the SDK login. The
     * dialog is shared loading feedback: every request shows it and every reply dismisses it. The
     * broadcast receiver is registered before the view is built, so it exists before any WeChat
     * button press.
     */
    public LoginPoppupWindow(Context context, Tencent mTencent, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.mTencent = mTencent;
        // httpResultListener is a field initialiser, and field initialisers run before the
        // constructor body, so it is already non-null when passed here.
        httpUtil = new HttpUtil(context, httpResultListener);
        registWxSuccessReceiver();
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_login, null);
        edt_user = (EditText) view.findViewById(R.id.edt_user);
        edt_pwd = (EditText) view.findViewById(R.id.edt_pwd);
        tv_forget = (TextView) view.findViewById(R.id.tv_forget);
        tv_regist = (TextView) view.findViewById(R.id.tv_regist);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_qq = (Button) view.findViewById(R.id.btn_qq);
        btn_wx = (Button) view.findViewById(R.id.btn_wx);

        tv_forget.setOnClickListener(click);
        tv_regist.setOnClickListener(click);
        btn_login.setOnClickListener(click);
        btn_qq.setOnClickListener(click);
        btn_wx.setOnClickListener(click);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Resizes the window so the soft keyboard pushes the form up instead of covering the
        // fields.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The root view fills the space above the form panel, so a touch released above
                // the panel's top edge closes the popup. Example: with the panel top at 400 px, a
                // release at y=250 dismisses and a release at y=520 keeps the popup open.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event, including ACTION_DOWN, keeps the gesture stream
                // coming to this listener so the ACTION_UP is received.
                return true;
            }
        });
    }

    /**
     * 系统登陆
     */
    private void login() {
        // Both fields are trimmed first, so input made only of spaces counts as empty and stops
        // with a toast before any request is sent.
        String uname = edt_user.getText().toString().trim();
        String password = edt_pwd.getText().toString().trim();
        if (uname == null || uname.equals("")) {
            Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password == null || password.equals("")) {
            Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams("https://app.storefront.example/Public-doLogin");
        params.addBodyParameter("uname", uname);
        params.addBodyParameter("password", password);
        // The device identifier from AppUtils is sent as the session id.
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(context));
        // Records the login method: 0 here, 1 for QQ and 2 for WeChat. It is written before the
        // request is sent, so it is set even when the login then fails.
        SPUtils.put("type", 0);
        dialog.show();
        // Request type 0 sends the reply to the login branch of httpResultListener, which all
        // three login methods share.
        httpUtil.HttpPost(0, params);
    }

    /**
     * QQ登陆
     *
     * @param nickname
     * @param headimg
     * @param gender
     */
    private void qqLogin(String nickname, String headimg, String gender) {
        // Relies on openID and accessToken having been set by listener_qq before getQQUserInfo
        // called this method.
        RequestParams params = new RequestParams("https://app.storefront.example/Public-qqlogin");
        params.addBodyParameter("openid", openID);
        params.addBodyParameter("token", accessToken);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("headimg", headimg);
        params.addBodyParameter("gender", gender);
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(context));
        SPUtils.put("type", 1);
        dialog.show();
        httpUtil.HttpPost(0, params);
    }


    /**
     * 通过code获取 accessToken和openid
     *
     * @param code
     */
    private void getToken(String code) {
        Log.i("TAG", "code received");
        // Exchanges the one-time WeChat code for access_token, openid and unionid. The reply comes
        // back as request type 1.
        String api_tk = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        dialog.show();
        httpUtil.HttpGet(1, api_tk);

    }


    /**
     * 通过accesstoken和openid获取 微信用户信息
     *
     * @param accesstoken_wx
     * @param openid_wx
     */
    private void getWXinfo(String accesstoken_wx, String openid_wx) {
        // Second WeChat step, fed by the type 1 reply. Its result returns as type 2 and leads to
        // wxLogin.
        String api_wxinfo = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accesstoken_wx + "&openid=" + openid_wx;
        dialog.show();
        httpUtil.HttpGet(2, api_wxinfo);
    }


    /**
     * 微信登陆
     *
     * @param nickname
     * @param headimg
     * @param gender
     */
    private void wxLogin(String nickname, String headimg, String gender) {
        // Unlike the other two login requests, this one sends unionid and no sessionID.
        RequestParams params = new RequestParams("https://app.storefront.example/Public-wxlogin");
        params.addBodyParameter("openid", openid_wx);
        params.addBodyParameter("token", accesstoken_wx);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("headimg", headimg);
        params.addBodyParameter("gender", gender);
        params.addBodyParameter("unionid",unionid);
        Log.i("TAG","unionid==="+unionid);
        SPUtils.put("type", 2);
        dialog.show();
        httpUtil.HttpPost(0, params);
    }


    /**
     * 点击事件
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new Intent is built on every click, but only the forget and register cases use it.
            // Both of those cases dismiss the popup after starting their activity.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_forget://忘记密码
                    intent.setClass(context, ForgetPWDActivity.class);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case R.id.tv_regist: //注册
                    intent.setClass(context, RegistActivity.class);
                    context.startActivity(intent);
                    dismiss();
                    break;
                case R.id.btn_login: //登陆
                    login();
                    break;
                case R.id.btn_qq: //qq登陆

                    // When the session is already valid nothing happens, so this button makes no
                    // second authorisation or login request.
                    if (!mTencent.isSessionValid()) {
                        // The cast requires the popup to have been built with an Activity context.
                        // The SDK result comes back to listener_qq.
                        mTencent.login((Activity) context, "all", listener_qq);
                    }
                    break;
                case R.id.btn_wx:  //微信登陆
                    // Returns before registering or sending anything when the WeChat app is
                    // missing.
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    api.registerApp("YOUR_WX_APP_ID");
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // No reply is handled at this point; getToken is reached only through
                    // MyReceiver.
                    req.state = "wxlogin";
                    api.sendReq(req);

                    break;
            }
        }
    };


    /**
     * qq登陆授权监听
     */
    public IUiListener listener_qq = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Log.d("TAG", "qq-----log === null");
                return;
            }
            // The response is cast to a JSONObject that must hold openid, access_token and
            // expires_in. If a key is missing, getString throws and the flow ends after the stack
            // trace, with no toast.
            JSONObject jsonResponse = (JSONObject) response;
            try {
                openID = jsonResponse.getString("openid");
                accessToken = jsonResponse.getString("access_token");
                String expires = jsonResponse.getString("expires_in");
                // Storing the token in mTencent is what lets getQQUserInfo build its request from
                // mTencent.getQQToken().
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                //获取用户基本信息
                getQQUserInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "QQ登陆失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "QQ登陆取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 获取qq用户基本信息
     */
    private void getQQUserInfo() {
        // Requests the QQ profile and passes its nickname, figureurl_qq_2 avatar and gender to
        // qqLogin. optString returns empty strings for absent keys, so a sparse profile still goes
        // on to log in.
        UserInfo mInfo = new UserInfo(context, mTencent.getQQToken());
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    String nickname = obj.optString("nickname");
                    String figureurl_qq_2 = obj.optString("figureurl_qq_2");
                    String gender = obj.optString("gender");
                    Log.d("TAG", "qq-----inbfo==" + obj.toString());
                    qqLogin(nickname, figureurl_qq_2, gender);
                } catch (JSONException e) {
                    Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(UiError uiError) {
                // On a profile error the code only logs, and on cancel it does nothing. The user
                // sees no message, and the dialog is never shown on this path.
                Log.d("TAG", "qq-----UiError==" + uiError.errorMessage + "--code==" + uiError.errorCode);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    HttpResultListener httpResultListener = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String info) {
            // The dialog is dismissed before parsing, so a malformed reply that throws
            // JSONException does not leave it on screen.
            dialog.dismiss();
            try {
                JSONObject obj = new JSONObject(info);
                switch (type) {
                    case 0://登陆返回
                        // Either code or status equal to 1 counts as success. optInt returns 0
                        // when a key is absent.
                        if (obj.optInt("code") == 1 || obj.optInt("status") == 1) {
                            // The saved username is always the account field text, including after
                            // QQ or WeChat login, when that field may be empty.
                            String name = edt_user.getText().toString().trim();
                            JSONObject data = obj.optJSONObject("data");
                            //保存密码等信息
                            SPUtils.put("uid", data.optString("uid"));
                            SPUtils.put("userkey", data.optString("userkey"));
                            SPUtils.put("username", name);
                            Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                            if (onLoginListener != null)
                                onLoginListener.login(true);
                        } else {
                            Toast.makeText(context, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        // The popup closes after both successful and failed login replies.
                        dismiss();
                        break;
                    case 1://通过code获取 openid 和 access_token
                        // An absent or JSON-null access_token means the exchange failed, and the
                        // errmsg field is shown instead.
                        if (obj.isNull("access_token")) {
                            Toast.makeText(context, obj.optString("errmsg"), Toast.LENGTH_SHORT).show();
                        } else {
                            accesstoken_wx = obj.optString("access_token");
                            openid_wx = obj.optString("openid");
                            unionid = obj.optString("unionid");
                            getWXinfo(accesstoken_wx, openid_wx);
                        }
                        break;
                    case 2://通过openid 和 access_token 获取微信用户信息
                        // A reply without nickname is treated as an error, and its errcode is
                        // shown.
                        if (obj.isNull("nickname")) {
                            Toast.makeText(context, obj.optString("errcode"), Toast.LENGTH_SHORT).show();
                        } else {
                            String gender;
                            // sex 1 maps to 男, and every other value maps to 女. Example: sex=2
                            // gives 女, and a missing sex gives optInt 0, which also gives 女.
                            if (obj.optInt("sex") == 1) {
                                gender = "男";
                            } else {
                                gender = "女";
                            }
                            wxLogin(obj.optString("nickname"), obj.optString("headimgurl"), gender);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 注册微信广播
     */
    static MyReceiver wxSuccess;

    /**
     * 注册微信消息广播
     */
    public void registWxSuccessReceiver() {
        // The receiver field is static, so only the first popup instance registers it. Later
        // instances skip registration, and broadcasts keep reaching the receiver created by the
        // first instance, which calls getToken on that instance.
        if (wxSuccess == null) {
            wxSuccess = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(XLGConstants.WX_SUCCESS);
            //只收本应用（微信回调页）发出的广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the receiver is registered as not exported. On older versions a
                // sender must hold the permission formed from the package name plus
                // .permission.WX_LOGIN.
                context.registerReceiver(wxSuccess, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(wxSuccess, filter, context.getPackageName() + ".permission.WX_LOGIN", null);
            }
        }
    }

    /**
     * 解除微信消息广播
     */
    public void unregistWxSuccessReceiver() {
        if (wxSuccess != null) {
            context.unregisterReceiver(wxSuccess);
        }

    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras are read as strings. errCode must be "0" and code must be non-empty for
            // the flow to continue to the token exchange.
            String code = intent.getStringExtra("code");
            String errCode = intent.getStringExtra("errCode");
            if (errCode.equals("0") && !TextUtils.isEmpty(code)) {
                Log.i("TAG", "wxSuccess  errCode===" + errCode);

                getToken(code);
            } else {
                // Any other errCode shows a failure toast, except -2, which ends silently.
                if (!errCode.equals("-2")) {
                    Toast.makeText(context, "登陆失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * 设置登陆完成回到
     *
     * @param onLoginListener
     */
    public void setOnLoginListener(onLoginListener onLoginListener) {
        // Set after construction. Without it, a successful login still stores the session but
        // notifies no one.
        this.onLoginListener = onLoginListener;
    }
}
