/*
 * Runs the settings screen, with a push-notification toggle, in-memory image cache clearing, an
 * update check and logout. Login state is read from the "userkey" value in SPUtils; an empty or
 * missing key hides the logout button and makes the push toggle register without an account. The
 * update check compares MyApplication.version with the installed version, and confirming the
 * update dialog starts an APK download through HttpUtil into IGETConstants.BASE_PATH. The single
 * click listener serves both the screen's controls and the clear-cache dialog's buttons.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.IGETConstants;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.HintDialog;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//设置
public class SettingActivity extends BaseActivity
{
    @ViewInject(R.id.setting_cb)//消息推送
            CheckBox setting_cb;
    @ViewInject(R.id.setting_ll_clear)//清除缓存
            LinearLayout setting_ll_clear;
    @ViewInject(R.id.setting_ll_version)//版本更新
            LinearLayout setting_ll_version;
    @ViewInject(R.id.tv_version)//当前版本
            TextView tv_version;

    HintDialog dialog;//清除缓存弹窗
    HintDialog dialog_version;//更新版本弹窗
    @ViewInject(R.id.setting_btn)
    Button setting_btn;//退出登陆
    HttpUtil httpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Injection fills the @ViewInject fields; every view access below depends on it running
        // first.
        x.view().inject(this);
        setTitle(true, "设置");
        // The update dialog's OK handler calls downloadFile on this instance, so it must be
        // created before that dialog can be confirmed.
        httpUtil = new HttpUtil(this, listener_http);
        dialog = new HintDialog(this, "确定清除缓存吗？", click);
        dialog_version = new HintDialog(this, "发现新版本，是否更新？", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.dialog_no:
                        dialog_version.dismiss();
                        break;
                    case R.id.dialog_ok:
                        dialog_version.dismiss();
//                        更新apk
                        httpUtil.downloadFile("https://www.shop.example/Public/appfile/app.apk", IGETConstants.BASE_PATH);
                        break;
                }
            }
        });
        tv_version.setText(AppUtils.getVersionName(this));
        // A null or empty userkey counts as logged out, so there is no session to end and the
        // logout button is hidden.
        if (SPUtils.get("userkey", "") == null || SPUtils.get("userkey", "").equals(""))
        {
            setting_btn.setVisibility(View.GONE);
        }
        // The clear-cache dialog was built with this same listener, so its dialog_no and dialog_ok
        // presses also arrive in the switch below.
        setting_cb.setOnClickListener(click);
        setting_ll_clear.setOnClickListener(click);
        setting_ll_version.setOnClickListener(click);
        setting_btn.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.setting_ll_clear://清除缓存
                    dialog.show();
                    break;
                case R.id.setting_ll_version://版本更新
                    // The update is offered only when the stored version is strictly greater than
                    // the installed one. For example, 5 against 4 shows the dialog, while 4
                    // against 4 shows the "already latest" toast.
                    if (MyApplication.version > AppUtils.getVersion(SettingActivity.this))
                    {
                        dialog_version.show();
                    }else
                        Showtosat("当前已经是最新版本了");
                    break;
                case R.id.setting_cb://消息推送
                    // A CheckBox toggles before its click listener fires, so isChecked here is the
                    // state the user just chose.
                    if (setting_cb.isChecked())
                    {
                        // A logged-in user is registered under their stored uid as the push
                        // account; otherwise registration is anonymous.
                        if (SPUtils.get("userkey", "") != null && !SPUtils.get("userkey", "").equals(""))
                        {
                            XGPushManager.registerPush(getApplicationContext(), SPUtils.get("uid", "").toString()); //单个Account
                        } else
                        {
                            XGPushManager.registerPush(getApplicationContext());
                        }
                    } else
                    {
                        XGPushManager.unregisterPush(SettingActivity.this);
                    }
                    break;
                case R.id.dialog_no:
                    dialog.dismiss();
                    break;
                case R.id.dialog_ok:
                    dialog.dismiss();
                    // Only Glide's memory cache is cleared here; disk-cached images are left in
                    // place.
                    Glide.get(SettingActivity.this).clearMemory();

                    Showtosat("清除缓存成功");
                    break;
                case R.id.setting_btn://退出登陆
                    // Empty strings, rather than removed keys, are written so that the
                    // null-or-empty userkey checks elsewhere treat the user as logged out.
                    SPUtils.put("username", "");//设置空字符后退出登陆
                    SPUtils.put("uid", "");
                    SPUtils.put("userkey", "");
                    Intent intent = new Intent(SettingActivity.this, FragmentActivity.class);
                    // Result code 1 tells an activity that started this one for a result that
                    // logout happened.
                    SettingActivity.this.setResult(1, intent);
                    finish();
                    break;
            }
        }
    };
    Thread thread = new Thread()
    {
        @Override
        public void run()
        {
            super.run();
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Page start/end calls are paired with onResume/onPause so that the "Setting" page's
        // visible time is tracked.
        MobclickAgent.onPageStart("Setting");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Setting");
        MobclickAgent.onPause(this);
    }

    HttpResultListener listener_http = new HttpResultListener()
    {
        @Override
        public void HttpResult(int requestType, String result)
        {

        }
    };
}
