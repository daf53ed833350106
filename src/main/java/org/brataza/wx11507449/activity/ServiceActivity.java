/*
 * Customer-service menu that maps each row tap to an action. Four rows open in-app info screens.
 * The phone row opens the dialer with a fixed number. The QQ row opens a chat only when a QQ
 * client package is installed and some activity can handle the chat URI; otherwise the tap does
 * nothing.
 */
package org.brataza.wx11507449.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.brataza.wx11507449.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description:优选客服界面
 */
public class ServiceActivity extends BaseActivity {

    @ViewInject(R.id.ll_pay_mode)
    LinearLayout ll_pay_mode;
    @ViewInject(R.id.ll_ps_mode)
    LinearLayout ll_ps_mode;
    @ViewInject(R.id.ll_sh)
    LinearLayout ll_sh;
    @ViewInject(R.id.ll_help)
    LinearLayout ll_help;
    @ViewInject(R.id.ll_phone)
    LinearLayout ll_phone;
    @ViewInject(R.id.ll_qq)
    LinearLayout ll_qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        setTitle(true, "优选客服");
        x.view().inject(this);
    }

    /**
     * 点击事件
     */
    @Event({R.id.ll_pay_mode, R.id.ll_ps_mode, R.id.ll_sh, R.id.ll_help, R.id.ll_phone, R.id.ll_qq})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ll_pay_mode:
                Intent intent_payMode = new Intent(ServiceActivity.this, PayModeActivity.class);
                startActivity(intent_payMode);
                break;
            case R.id.ll_ps_mode:
                Intent intent_dispatch = new Intent(ServiceActivity.this, DispatchingActivity.class);
                startActivity(intent_dispatch);
                break;
            case R.id.ll_sh:
                Intent intent_sh = new Intent(ServiceActivity.this, AfterServiceActivity.class);
                startActivity(intent_sh);
                break;
            case R.id.ll_help:
                Intent intent_help = new Intent(ServiceActivity.this, HelpActivity.class);
                startActivity(intent_help);
                break;
            case R.id.ll_phone:
                // ACTION_DIAL fills the number into the dialer without placing the call, so no
                // call permission is involved.
                Intent intent_tel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent_tel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_tel);
                break;
            case R.id.ll_qq:
                // Both checks must pass before the chat intent is started, so a missing client or
                // an unresolvable URI ends silently without a toast.
                if (isQQClientAvailable(ServiceActivity.this)) {
                    Intent intent_qq = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    if (isValidIntent(ServiceActivity.this, intent_qq)) {
                        startActivity(intent_qq);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测QQ客户端是否可用
     */
    public static boolean isQQClientAvailable(Context context) {
        // Scans every installed package and returns true at the first match of either QQ package
        // name, ignoring case.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断Intent的有效性
     */
    public static boolean isValidIntent(Context context, Intent intent) {
        // True when at least one activity can handle the intent, so startActivity will not fail
        // for lack of a handler.
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Service");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Service");
        MobclickAgent.onPause(this);
    }
}
