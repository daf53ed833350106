/*
 * Hosts the four main tabs as fragments inside one frame, and switches tabs by hiding and showing
 * them instead of replacing them. onCreate registers for push, creates the QQ client and requests
 * storage and location permissions. It then builds the login popup, creates or recovers the
 * fragments and shows the home tab. Bottom-bar clicks and a new intent's fragment_type extra both
 * call ChangeImg to restyle the bar and then ShowFragment. Activity results go to the QQ SDK, the
 * my tab or the cart tab by request code, and a second back press within two seconds ends the
 * process.
 */
package org.brataza.wx11507449.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.HomeInfo;
import org.brataza.wx11507449.fragment.ClassifyFragment;
import org.brataza.wx11507449.fragment.MyFragment;
import org.brataza.wx11507449.fragment.NewHomeFragment;
import org.brataza.wx11507449.fragment.ShopcarFragment;
import org.brataza.wx11507449.service.MyLocationService;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.LoginPoppupWindow;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class FragmentActivity extends BaseActivity {
    /**
     * Set in onCreate before InitFragmnet and ShowFragment run, since both build transactions on
     * it.
     */
    FragmentManager fm;
    /**
     * The four tab fragments are filled by InitFragmnet, from tags the system restored or as new
     * instances. All four must be non-null before ShowFragment hides them.
     */
    NewHomeFragment homeFragment;
    ClassifyFragment classifyFragment;
    ShopcarFragment shopcarFragment;
    MyFragment myFragment;
    @ViewInject(R.id.img_home)
    ImageView img_home;
    @ViewInject(R.id.img_classify)
    ImageView img_classify;
    @ViewInject(R.id.img_shopcar)
    ImageView img_shopcar;
    @ViewInject(R.id.img_my)
    ImageView img_my;
    @ViewInject(R.id.tv_home)
    TextView tv_home;
    @ViewInject(R.id.tv_classify)
    TextView tv_classify;
    @ViewInject(R.id.tv_shopcar)
    TextView tv_shopcar;
    @ViewInject(R.id.tv_my)
    TextView tv_my;
    /**
     * Optional remote tab icons, indexed 0 home, 1 classify, 2 cart and 3 my. While null,
     * ChangeImg uses the bundled mipmap icons. It is set only through setIsactivity.
     */
    List<HomeInfo.Imgs> ztico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        x.view().inject(this);

        XGPushConfig.enableDebug(this, true);
        // A missing or empty userkey registers the device without an account. Otherwise the stored
        // uid is bound as the push account.
        if (SPUtils.get("userkey", "") == null || SPUtils.get("userkey", "").equals("")) {
            XGPushManager.registerPush(getApplicationContext(), callback);
        } else {
            XGPushManager.registerPush(getApplicationContext(), SPUtils.get("uid", "").toString(), callback);
        }

        // Created before InitFragmnet because the cart and my fragments receive this client in
        // their constructors, and the login popup below uses it too.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        fm = getFragmentManager();

        // Loaded once here and replayed on the bottom bar in every onStart.
        animation = AnimationUtils.loadAnimation(FragmentActivity.this, R.anim.home_ll_show);

        // Both permissions are requested together. RxPermissions emits one combined result that is
        // true only if each was granted, so the location service starts only in that case.
        new RxPermissions(FragmentActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                .permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            startService(new Intent(FragmentActivity.this, MyLocationService.class));
                        } else {
                            // Oups permission denied
                            Showtosat("您已关闭权限申请,爱购保税将有部分功能不可用");
                        }
                    }
                });
        //初始化登录弹窗
        poppupWindow = new LoginPoppupWindow(FragmentActivity.this, mTencent, dialog);
        // Dismissing the popup sets the window alpha back to 1, which undoes any dimming applied
        // through backgroundAlpha.
        poppupWindow.setOnDismissListener(listener_pop);
        // Must run before ShowFragment, which hides all four fragments by reference and would fail
        // on null ones.
        InitFragmnet();
        ChangeImg(0);
        ShowFragment(homeFragment);
    }

    /**
     * The push registration result is only logged, and a failure does not stop startup.
     */
    XGIOperateCallback callback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object token, int code) {
            Log.i("TAG", "推送注册成功 Regist_code ==" + code + "--设备token为==" + token);
        }

        @Override
        public void onFail(Object token, int code, String message) {
            Log.i("TAG", "推送注册失败 ==" + message + "--code ==" + code);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to 1, so such an intent returns to the home tab. Values outside
        // 1 to 4 leave the current tab as it is. For example, fragment_type 3 styles index 2 and
        // shows the cart.
        int fragmentType = intent.getIntExtra("fragment_type", 1);
        Log.i("TAG", "fragment_type ==" + fragmentType);
        switch (fragmentType) {
            case 1:
                ChangeImg(0);
                ShowFragment(homeFragment);
                break;
            case 2:
                ChangeImg(1);
                ShowFragment(classifyFragment);
                break;
            case 3:
                ChangeImg(2);
                ShowFragment(shopcarFragment);
                break;
            case 4:
                ChangeImg(3);
                ShowFragment(myFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Always makes the cart badge visible, so a count of 0 still shows the badge with the text 0.
     */
    public void setShopCarNum(int num) {
        home_tv_num.setVisibility(View.VISIBLE);
        home_tv_num.setText(num + "");
    }

    Animation animation;

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches and restarts the animation each time the activity becomes visible, so the bar
        // animates again after returning from another screen.
        ll_module.setAnimation(animation);
        animation.start();

    }

    /**
     * xUtils binds this handler to the four tab containers during x.view().inject. Each branch
     * pairs a ChangeImg index with its fragment, using the same mapping as onNewIntent.
     */
    @Event({R.id.ll_home, R.id.ll_classify, R.id.rl_shopcar, R.id.ll_my})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                ChangeImg(0);
                ShowFragment(homeFragment);
                break;
            case R.id.ll_classify:
                ChangeImg(1);
                ShowFragment(classifyFragment);
                break;
            case R.id.rl_shopcar:
                ChangeImg(2);
                ShowFragment(shopcarFragment);
                break;
            case R.id.ll_my:
                ChangeImg(3);
                ShowFragment(myFragment);
                break;
            default:
                break;
        }
    }

    Tencent mTencent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login result
        if (requestCode == 11101) {
            Log.d("TAG", "requestCode =====" + requestCode + "--resultCode ===" + resultCode);
            // The result goes both to the QQ client and to the popup's QQ listener, so
            // poppupWindow must already exist when results arrive.
            mTencent.onActivityResult(requestCode, resultCode, data);
            Tencent.handleResultData(data, poppupWindow.listener_qq);
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 4, 10 and 11 are forwarded by hand to the fragment that handles them. Other codes
        // end here.
        if (requestCode == 4)
            myFragment.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 || requestCode == 11)
            shopcarFragment.onActivityResult(requestCode, resultCode, data);

    }

    @ViewInject(R.id.ll_module)
    LinearLayout ll_module;
    @ViewInject(R.id.ll_home)
    LinearLayout ll_home;
    @ViewInject(R.id.ll_my)
    LinearLayout ll_my;
    /**
     * Public cart badge, which setShopCarNum shows and fills with the count.
     */
    @ViewInject(R.id.home_tv_num)
    public TextView home_tv_num;
    @ViewInject(R.id.rl_shopcar)
    RelativeLayout rl_shopcar;
    @ViewInject(R.id.ll_classify)
    LinearLayout ll_classify;

    private void InitFragmnet() {
        //重建时系统已恢复了四个页面，沿用它们
        homeFragment = (NewHomeFragment) fm.findFragmentByTag("home");
        classifyFragment = (ClassifyFragment) fm.findFragmentByTag("classify");
        shopcarFragment = (ShopcarFragment) fm.findFragmentByTag("shopcar");
        myFragment = (MyFragment) fm.findFragmentByTag("my");
        // Only the home tag is checked, so after recreation the other three are taken as restored
        // too. On a first start all four are added in one transaction, so they exist together.
        if (homeFragment != null) return;
        FragmentTransaction ft = fm.beginTransaction();
        // Each fragment is added with the tag that the lookups above search for. Home receives
        // this activity, while cart and my receive the QQ client.
        homeFragment = new NewHomeFragment(FragmentActivity.this);
        ft.add(R.id.frame, homeFragment, "home");
        classifyFragment = new ClassifyFragment();
        ft.add(R.id.frame, classifyFragment, "classify");
        shopcarFragment = new ShopcarFragment(mTencent);
        ft.add(R.id.frame, shopcarFragment, "shopcar");
        myFragment = new MyFragment(mTencent);
        ft.add(R.id.frame, myFragment, "my");
        ft.commit();
    }

    public void ShowFragment(Fragment fragment) {
        // Hides every tab and shows the requested one in a single committed transaction, so all
        // four fragments stay attached and keep their views.
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(homeFragment);
        ft.hide(classifyFragment);
        ft.hide(shopcarFragment);
        ft.hide(myFragment);
        ft.show(fragment).commit();
    }

    private void ChangeImg(int i) {
        // Resets all four tabs to the unselected icon and black text, then restyles only the
        // selected index. With remote icons, U is loaded for the unselected state and D for the
        // selected one, with the bundled icon as placeholder.
        RequestManager glide = Glide.with(this);
        if (ztico == null) {
            img_home.setImageResource(R.mipmap.ic_a1);
            tv_home.setTextColor(getResources().getColor(R.color.black));
            img_classify.setImageResource(R.mipmap.ic_b1);
            tv_classify.setTextColor(getResources().getColor(R.color.black));
            img_shopcar.setImageResource(R.mipmap.ic_c1);
            tv_shopcar.setTextColor(getResources().getColor(R.color.black));
            img_my.setImageResource(R.mipmap.ic_d1);
            tv_my.setTextColor(getResources().getColor(R.color.black));
        } else {
            glide.load(ztico.get(0).U).placeholder(R.mipmap.ic_a1).into(img_home);
            tv_home.setTextColor(getResources().getColor(R.color.black));
            glide.load(ztico.get(1).U).placeholder(R.mipmap.ic_b1).into(img_classify);
            tv_classify.setTextColor(getResources().getColor(R.color.black));
            glide.load(ztico.get(2).U).placeholder(R.mipmap.ic_c1).into(img_shopcar);
            tv_shopcar.setTextColor(getResources().getColor(R.color.black));
            glide.load(ztico.get(3).U).placeholder(R.mipmap.ic_d1).into(img_my);
            tv_my.setTextColor(getResources().getColor(R.color.black));
        }
        switch (i) {
            case 0:
                if (ztico == null) {
                    img_home.setImageResource(R.mipmap.ic_a2);
                    tv_home.setTextColor(getResources().getColor(R.color.red));
                } else {
                    glide.load(ztico.get(0).D).placeholder(R.mipmap.ic_a2).error(R.mipmap.ic_a2).into(img_home);
                    // An empty Dcolor falls back to the red resource. Otherwise the value is
                    // parsed with Color.parseColor, which accepts a value such as "#FF0000".
                    if (ztico.get(0).Dcolor.equals(""))
                        tv_home.setTextColor(getResources().getColor(R.color.red));
                    else
                        tv_home.setTextColor(Color.parseColor(ztico.get(0).Dcolor));
                }
                break;
            case 1:
                if (ztico == null) {
                    img_classify.setImageResource(R.mipmap.ic_b2);
                    tv_classify.setTextColor(getResources().getColor(R.color.red));
                } else {
                    glide.load(ztico.get(1).D).placeholder(R.mipmap.ic_b2).error(R.mipmap.ic_b2).into(img_classify);
                    if (ztico.get(1).Dcolor.equals(""))
                        tv_classify.setTextColor(getResources().getColor(R.color.red));
                    else
                        tv_classify.setTextColor(Color.parseColor(ztico.get(1).Dcolor));
                }
                break;
            case 2:
                if (ztico == null) {
                    img_shopcar.setImageResource(R.mipmap.ic_c2);
                    tv_shopcar.setTextColor(getResources().getColor(R.color.red));
                } else {
                    glide.load(ztico.get(2).D).placeholder(R.mipmap.ic_c2).error(R.mipmap.ic_c2).into(img_shopcar);
                    if (ztico.get(2).Dcolor.equals(""))
                        tv_shopcar.setTextColor(getResources().getColor(R.color.red));
                    else
                        tv_shopcar.setTextColor(Color.parseColor(ztico.get(2).Dcolor));
                }
                break;
            case 3:
                if (ztico == null) {
                    img_my.setImageResource(R.mipmap.ic_d2);
                    tv_my.setTextColor(getResources().getColor(R.color.red));
                } else {
                    glide.load(ztico.get(3).D).placeholder(R.mipmap.ic_d2).error(R.mipmap.ic_d2).into(img_my);
                    if (ztico.get(3).Dcolor.equals(""))
                        tv_my.setTextColor(getResources().getColor(R.color.red));
                    else
                        tv_my.setTextColor(Color.parseColor(ztico.get(3).Dcolor));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Stores the remote icons and redraws with index 0, so the home tab is marked selected
     * whichever fragment is showing.
     */
    public void setIsactivity(List<HomeInfo.Imgs> imgInfos) {
        this.ztico = imgInfos;
        ChangeImg(0);
    }

    public LoginPoppupWindow poppupWindow;
    PopupWindow.OnDismissListener listener_pop = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // The attributes must be written back with setAttributes before the new alpha takes effect
        // on the whole window.
        getWindow().setAttributes(lp);
    }


    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at t and another at t+1500 ms gives 1500, which is not above
            // 2000, so the app exits. A second press at t+2500 shows the hint again and restarts
            // the timer. Both paths return true, which consumes the key.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Showtosat("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, which must be paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
