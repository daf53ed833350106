/*
 * Shows the account page inside the host FragmentActivity: a logged-in panel with nickname,
 * avatar, level, points and order-status badges, or a login prompt, plus a grid of recommended
 * goods. Login state is read from the stored userkey in SPUtils, and the login popup owned by the
 * host activity reports back through listener, which then calls getUserInfo and getData. Both
 * requests go through one HttpUtil whose replies arrive in listener_http, keyed by an int type (0
 * user info, 2 recommendations). The parsed UserInfo is cached in MyApplication.info, which
 * onStart, onHiddenChanged and onActivityResult read back. Every tap registered on this page goes
 * to the single click listener, which opens the matching activity, most of them only after a login
 * check.
 */
package org.brataza.wx11507449.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.AddressListActivity;
import org.brataza.wx11507449.activity.ApplyAfterListActivity;
import org.brataza.wx11507449.activity.DepreciateActivity;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.activity.MessegeTypeActivity;
import org.brataza.wx11507449.activity.MyCollectActivity;
import org.brataza.wx11507449.activity.MyFootprintActivity;
import org.brataza.wx11507449.activity.MyIndentActivity;
import org.brataza.wx11507449.activity.MyTicketActivity;
import org.brataza.wx11507449.activity.PhoneBindingActivity;
import org.brataza.wx11507449.activity.ServiceActivity;
import org.brataza.wx11507449.activity.SettingActivity;
import org.brataza.wx11507449.activity.UserInfoActivity;
import org.brataza.wx11507449.activity.WebActivity;
import org.brataza.wx11507449.activity.aboutActivity;
import org.brataza.wx11507449.adapter.MyCommodityAdapter;
import org.brataza.wx11507449.bean.ShopListInfo;
import org.brataza.wx11507449.bean.UserInfo;
import org.brataza.wx11507449.utils.GlideCircleTransform;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.utils.onLoginListener;
import org.brataza.wx11507449.view.BindHintDialog;
import org.brataza.wx11507449.view.NoScrollGridView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Uses the inherited showDialog, dismissDialog and Showtosat for request progress and for the
 * "please log in" toasts.
 */
public class MyFragment extends BaseFragment {

    /**
     * Filled by IniteView from fragment_my; ll_login_no and ll_userinfo are always switched as an
     * opposite pair, and tv_tj is shown together with ll_userinfo in most places.
     */
    private LinearLayout ll_login_no, ll_userinfo, ll_depreciate, ll_collect, ll_all_order, ll_await_payment,
            ll_await_shipments, ll_await_take, ll_await_evaluate, ll_after_sale, ll_myticket, ll_mynote,
            ll_myaddr, ll_myfootprint, ll_service, ll_about,ll_ping_order;
    private ImageView img_setting, img_payment, img_shipments, img_take, img_evaluate, img_after, title_img_msg, my_img_bg;
    private Button btn_login;
    private TextView tv_payment_num, tv_shipments_num, tv_take_num, tv_evaluate_num, tv_after_num,
            my_tv_name, my_tv_lv, my_tv_integral, tv_jj_num, tv_sc_num, my_myfootprint_num,tv_tj;
    private ImageView img_photo;
    private NoScrollGridView gridView;
    /**
     * One instance serves every request; the int type passed to HttpPost comes back in HttpResult
     * and tells which reply it is.
     */
    HttpUtil httpUtil;
    /**
     * Rebuilt on each user-info reply to hold the italic level label.
     */
    SpannableString msp = null;
    /**
     * Set only by the one-argument constructor, so it stays null when the framework uses the empty
     * constructor.
     */
    Tencent mTencent;
    private BindHintDialog dialog_hint;
    /**
     * Mirrors the dialog checkbox while the dialog is open; it is written to SPUtils only when the
     * dialog's decline button is pressed, and reloaded from there before the dialog is shown.
     */
    private boolean isNOprompt;
    private MyCommodityAdapter adapter;
    /**
     * The adapter holds this same list object, so replies change it in place and call
     * notifyDataSetChanged instead of assigning a new list.
     */
    private List<ShopListInfo> data_list;
    /**
     * Bound to this fragment through Glide.with(this), so image loads follow the fragment's
     * lifecycle.
     */
    private RequestManager glideRequest;
    /**
     * Host activity that owns the login popup and backgroundAlpha; the cast in onCreateView throws
     * ClassCastException if the fragment is hosted by any other activity.
     */
    FragmentActivity mFragmentActivity;

    /**
     * The empty constructor is what Android uses when it recreates the fragment, so it must stay
     * public and argument-free.
     */
    public MyFragment() {
    }

    public MyFragment(Tencent mTencent) {
        this.mTencent = mTencent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Must run before IniteView, which registers the login listener on this activity's popup.
        mFragmentActivity = (FragmentActivity) getActivity();
        IniteView(view);
        // The list and adapter exist only after onCreateView, so replies that touch them are
        // expected once the view is built.
        data_list = new ArrayList<>();
        adapter = new MyCommodityAdapter(getActivity(), data_list);
        gridView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when a hide/show transaction reveals this fragment again, so the panel and user
        // data are refreshed each time the tab comes back.
        if (!hidden) {
            // A non-empty stored userkey is the only login test used on this page.
            if (SPUtils.get("userkey", "") != null && !SPUtils.get("userkey", "").equals("")) {
                ll_userinfo.setVisibility(View.VISIBLE);
                tv_tj.setVisibility(View.VISIBLE);
                ll_login_no.setVisibility(View.GONE);
                getUserInfo();
                // Recommendations load only while the list is empty, so re-showing the tab does
                // not refetch them; a logout result clears the list and makes the next show reload
                // it.
                if (data_list.size() == 0) {
                    getData();
                }
            } else {
                ll_userinfo.setVisibility(View.GONE);
                ll_login_no.setVisibility(View.VISIBLE);
                tv_tj.setVisibility(View.GONE);
            }
            // Uses the cached info right away; the fresh values from getUserInfo arrive later
            // through HttpResult and overwrite these.
            if (MyApplication.info != null) {
                tv_jj_num.setText(MyApplication.info.jjcount);
                tv_sc_num.setText(MyApplication.info.sccount);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // MyApplication.info stays null until a user-info reply succeeds, so nothing is set on a
        // first start before login.
        if (MyApplication.info != null) {
            tv_jj_num.setText(MyApplication.info.jjcount);
            tv_sc_num.setText(MyApplication.info.sccount);
            my_myfootprint_num.setText(MyApplication.info.browse);
        }

    }

    /**
     * Binds all views and wires listeners; click, listener, listener_cb and listener_http are
     * field initializers that already exist at construction, so they are non-null when passed
     * here.
     */
    private void IniteView(View view) {
        ll_login_no = (LinearLayout) view.findViewById(R.id.ll_login_no);
        ll_userinfo = (LinearLayout) view.findViewById(R.id.ll_userinfo);
        ll_depreciate = (LinearLayout) view.findViewById(R.id.ll_depreciate);
        ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
        ll_all_order = (LinearLayout) view.findViewById(R.id.ll_all_order);
        ll_await_payment = (LinearLayout) view.findViewById(R.id.ll_await_payment);
        ll_await_shipments = (LinearLayout) view.findViewById(R.id.ll_await_shipments);
        ll_await_take = (LinearLayout) view.findViewById(R.id.ll_await_take);
        ll_await_evaluate = (LinearLayout) view.findViewById(R.id.ll_await_evaluate);
        ll_after_sale = (LinearLayout) view.findViewById(R.id.ll_after_sale);
        ll_myticket = (LinearLayout) view.findViewById(R.id.ll_myticket);
        ll_mynote = (LinearLayout) view.findViewById(R.id.ll_mynote);
        ll_myaddr = (LinearLayout) view.findViewById(R.id.ll_myaddr);
        ll_myfootprint = (LinearLayout) view.findViewById(R.id.ll_myfootprint);
        ll_service = (LinearLayout) view.findViewById(R.id.ll_service);
        ll_about = (LinearLayout) view.findViewById(R.id.ll_about);
        ll_ping_order= (LinearLayout) view.findViewById(R.id.ll_ping_order);
        img_photo = (ImageView) view.findViewById(R.id.img_photo);
        img_setting = (ImageView) view.findViewById(R.id.img_setting);
        title_img_msg = (ImageView) view.findViewById(R.id.title_img_msg);
        my_img_bg = (ImageView) view.findViewById(R.id.my_img_bg);

        my_tv_name = (TextView) view.findViewById(R.id.my_tv_name);
        my_tv_lv = (TextView) view.findViewById(R.id.my_tv_lv);
        my_tv_integral = (TextView) view.findViewById(R.id.my_tv_integral);
        tv_tj= (TextView) view.findViewById(R.id.tv_tj);
        img_payment = (ImageView) view.findViewById(R.id.img_payment);
        img_shipments = (ImageView) view.findViewById(R.id.img_shipments);
        img_take = (ImageView) view.findViewById(R.id.img_take);
        img_evaluate = (ImageView) view.findViewById(R.id.img_evaluate);
        img_after = (ImageView) view.findViewById(R.id.img_after);
        tv_payment_num = (TextView) view.findViewById(R.id.tv_payment_num);
        tv_shipments_num = (TextView) view.findViewById(R.id.tv_shipments_num);
        tv_take_num = (TextView) view.findViewById(R.id.tv_take_num);
        tv_evaluate_num = (TextView) view.findViewById(R.id.tv_evaluate_num);
        tv_after_num = (TextView) view.findViewById(R.id.tv_after_num);
        tv_jj_num = (TextView) view.findViewById(R.id.tv_jj_num);
        tv_sc_num = (TextView) view.findViewById(R.id.tv_sc_num);
        my_myfootprint_num = (TextView) view.findViewById(R.id.my_myfootprint_num);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        gridView = (NoScrollGridView) view.findViewById(R.id.my_list);
        httpUtil = new HttpUtil(getActivity(), listener_http);
        // The popup reports login outcomes to listener, which updates this page and starts the
        // user-info and recommendation requests.
        mFragmentActivity.poppupWindow.setOnLoginListener(listener);
        // The dialog gets click for its two buttons (dialog_no and dialog_ok, handled in onClick)
        // and listener_cb for its "do not prompt again" checkbox.
        dialog_hint=new BindHintDialog(getActivity(),"为了您的账号安全，如果您已有手机账号，请绑定该账号？",click,listener_cb);
        ll_userinfo.setOnClickListener(click);
        ll_depreciate.setOnClickListener(click);
        ll_collect.setOnClickListener(click);
        ll_all_order.setOnClickListener(click);
        ll_await_payment.setOnClickListener(click);
        ll_await_shipments.setOnClickListener(click);
        ll_await_take.setOnClickListener(click);
        ll_await_evaluate.setOnClickListener(click);
        ll_after_sale.setOnClickListener(click);
        ll_myticket.setOnClickListener(click);
        ll_mynote.setOnClickListener(click);
        ll_myaddr.setOnClickListener(click);
        ll_myfootprint.setOnClickListener(click);
        ll_service.setOnClickListener(click);
        ll_about.setOnClickListener(click);
        btn_login.setOnClickListener(click);
        img_setting.setOnClickListener(click);
        title_img_msg.setOnClickListener(click);
        ll_ping_order.setOnClickListener(click);
        glideRequest = Glide.with(this);
    }

    /**
     * 监听登录结果接口
     */
    onLoginListener listener = new onLoginListener() {
        // On success it closes the popup, shows the user panel, fetches user info and
        // recommendations, registers push for the stored uid and sets the shared
        // MyApplication.shopcar_iscange flag; on failure it shows the login prompt again.
        public void login(boolean islogin) {
            if (islogin) {
                mFragmentActivity.poppupWindow.dismiss();
                ll_userinfo.setVisibility(View.VISIBLE);
                ll_login_no.setVisibility(View.GONE);
                tv_tj.setVisibility(View.VISIBLE);
                getUserInfo();
                getData();
                // The stored uid is the account passed to push registration, so it must already be
                // saved by the login flow at this point.
                XGPushManager.registerPush(getActivity().getApplicationContext(), SPUtils.get("uid", "").toString());
                MyApplication.shopcar_iscange = true;
            } else {
                ll_userinfo.setVisibility(View.GONE);
                tv_tj.setVisibility(View.GONE);
                ll_login_no.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 选择对话框是否显示
     */
    CompoundButton.OnCheckedChangeListener listener_cb = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only records the choice in memory; persisting happens in the dialog_no branch of
            // onClick.
            isNOprompt = isChecked;
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: 1 means the user logged out, while
        // Activity.RESULT_OK (-1) from phone binding and 2 from profile editing share one refresh
        // from the cached info.
        switch (resultCode) {
            case 1://退出登录返回
                ll_userinfo.setVisibility(View.GONE);
                tv_tj.setVisibility(View.GONE);
                ll_login_no.setVisibility(View.VISIBLE);
                // Emptying the list also lets onHiddenChanged fetch recommendations again after
                // the next login.
                data_list.clear();
                adapter.notifyDataSetChanged();
                break;
            case Activity.RESULT_OK://绑定手机返回
            case 2://修改资料返回
                // Reads MyApplication.info as left by the last user-info reply or by the returning
                // activity, using the same display rules as HttpResult; a nickname equal to the
                // text "null" counts as missing and falls back to the stored username.
                if (MyApplication.info.nickname != null && !MyApplication.info.nickname.equals("") && !MyApplication.info.nickname.equals("null")) {
                    my_tv_name.setText(MyApplication.info.nickname);
                } else {
                    my_tv_name.setText(SPUtils.get("username", "").toString());
                }
                if (MyApplication.info.pic != null && !MyApplication.info.pic.equals("") && !MyApplication.info.pic.equals("null")) {
                    // A pic containing "http" is loaded as a full address; otherwise it is a
                    // relative path appended to the image host, so "u/7.jpg" becomes that host
                    // followed by "u/7.jpg".
                    if (MyApplication.info.pic.contains("http")) {
                        glideRequest.load(MyApplication.info.pic).transform(new GlideCircleTransform(getActivity())).into(img_photo );
                    } else {
                        glideRequest.load("http://img.shop.example/"+MyApplication.info.pic).transform(new GlideCircleTransform(getActivity())).into(img_photo );
                    }
                } else {
                    glideRequest.load("http://h.hiphotos.baidu.com/zhidao/pic/item/eac4b74543a9822628850ccc8c82b9014b90eb91.jpg").transform(new GlideCircleTransform(getActivity())).into(img_photo );
                }
                // isband 0 adds the bind-phone hint to the points label, so point 120 shows as
                // "积分：120（可绑定手机）"; any other value shows just "积分：120".
                if (MyApplication.info.isband == 0) {
                    my_tv_integral.setText("积分：" + MyApplication.info.point + "（可绑定手机）");
                } else {
                    my_tv_integral.setText("积分：" + MyApplication.info.point);
                }

                break;
            default:
                break;
        }
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            // Progress is hidden first, so it disappears on every reply, even one that fails to
            // parse.
            dismissDialog();
            try {
                JSONObject object = new JSONObject(result);
                // optInt returns 0 for a missing key, so a reply passes if either "code" or
                // "status" equals 1, whichever field the endpoint uses.
                if (object.optInt("code") == 1 || object.optInt("status") == 1) {
                    switch (type) {
                        case 0://用户信息
                            UserInfo info = JsonUtils.fromJsonObjct(object.optString("data"), UserInfo.class);
                            // Cached globally so onStart, onHiddenChanged and onActivityResult can
                            // redraw without a new request.
                            MyApplication.info = info;
                            if (info.nickname != null && !info.nickname.equals("") && !info.nickname.equals("null")) {
                                my_tv_name.setText(info.nickname);
                            } else {
                                my_tv_name.setText(SPUtils.get("username", "").toString());
                            }
                            // imgs index 0 is the header background and indexes 1 to 5 are the
                            // five order-status icons in order; empty entries keep the layout's
                            // icon, and a failed load falls back to the bundled mipmap.
                            if (info.imgs != null && info.imgs.size() != 0) {
                                if (info.imgs.get(0) != null && !info.imgs.get(0).equals("")) {
                                    glideRequest.load(info.imgs.get(0)).into(my_img_bg);
                                }
                                if (info.imgs.get(1) != null && !info.imgs.get(1).equals("")) {
                                    glideRequest.load(info.imgs.get(1)).error(R.mipmap.ic_await_payment).into(img_payment);
                                }
                                if (info.imgs.get(2) != null && !info.imgs.get(2).equals("")) {
                                    glideRequest.load(info.imgs.get(2)).error(R.mipmap.ic_await_shipments).into(img_shipments);
                                }
                                if (info.imgs.get(3) != null && !info.imgs.get(3).equals("")) {
                                    glideRequest.load(info.imgs.get(3)).error(R.mipmap.ic_await_take).into(img_take);
                                }
                                if (info.imgs.get(4) != null && !info.imgs.get(4).equals("")) {
                                    glideRequest.load(info.imgs.get(4)).error(R.mipmap.ic_await_evaluate).into(img_evaluate);
                                }
                                if (info.imgs.get(5) != null && !info.imgs.get(5).equals("")) {
                                    glideRequest.load(info.imgs.get(5)).error(R.mipmap.ic_after_sale).into(img_after);
                                }
                            }
                            // Each count string drives one badge: "0" hides it, any other text
                            // such as "3" shows it; indexes 0 to 4 match the payment, shipment,
                            // receipt, evaluation and after-sale badges.
                            if (info.count.get(0).equals("0")) {
                                tv_payment_num.setVisibility(View.GONE);
                            } else {
                                tv_payment_num.setVisibility(View.VISIBLE);
                                tv_payment_num.setText(info.count.get(0));
                            }
                            if (info.count.get(1).equals("0")) {
                                tv_shipments_num.setVisibility(View.GONE);
                            } else {
                                tv_shipments_num.setVisibility(View.VISIBLE);
                                tv_shipments_num.setText(info.count.get(1));
                            }
                            if (info.count.get(2).equals("0")) {
                                tv_take_num.setVisibility(View.GONE);
                            } else {
                                tv_take_num.setVisibility(View.VISIBLE);
                                tv_take_num.setText(info.count.get(2));
                            }
                            if (info.count.get(3).equals("0")) {
                                tv_evaluate_num.setVisibility(View.GONE);
                            } else {
                                tv_evaluate_num.setVisibility(View.VISIBLE);
                                tv_evaluate_num.setText(info.count.get(3));
                            }
                            if (info.count.get(4).equals("0")) {
                                tv_after_num.setVisibility(View.GONE);
                            } else {
                                tv_after_num.setVisibility(View.VISIBLE);
                                tv_after_num.setText(info.count.get(4));
                            }
                            // For level 5 the label is "Lv5", and the italic span covers offsets 0
                            // to 3, the whole string.
                            String str = "Lv" + info.level;
                            msp = new SpannableString(str);
                            msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            my_tv_lv.setText(msp);
                            tv_jj_num.setText(info.jjcount);
                            tv_sc_num.setText(info.sccount);
                            my_myfootprint_num.setText(info.browse);
                            if (info.isband == 0) {
                                my_tv_integral.setText("积分：" + info.point + "（可绑定手机）");
                                // The stored preference is reloaded before each prompt, so the
                                // bind dialog shows on every user-info reply while the account is
                                // unbound and the user has not declined it.
                                isNOprompt = (boolean) SPUtils.get("isNOprompt", false);
                                if (!isNOprompt) {
                                    dialog_hint.show();
                                }
                            } else {
                                my_tv_integral.setText("积分：" + info.point);
                            }
                            // Same avatar rule as onActivityResult: full address, host-relative
                            // path, or a fixed default picture, always cropped to a circle by
                            // GlideCircleTransform.
                            if (info.pic != null && !info.pic.equals("") && !info.pic.equals("null")) {
                                if (info.pic.contains("http")) {
                                    glideRequest.load(info.pic).transform(new GlideCircleTransform(getActivity())).into(img_photo );
                                } else {
                                    glideRequest.load("http://img.shop.example/" + info.pic).transform(new GlideCircleTransform(getActivity())).into(img_photo );
                                }
                            } else {
                                glideRequest.load("http://h.hiphotos.baidu.com/zhidao/pic/item/eac4b74543a9822628850ccc8c82b9014b90eb91.jpg").transform(new GlideCircleTransform(getActivity())).into(img_photo );
                            }
                            break;

                        // Replaces the recommendations in place so the adapter, which shares
                        // data_list, sees the new items after notify.
                        case 2://推荐列表
                            List<ShopListInfo> list = JsonUtils.fromJsonArray(object.optString("data"), ShopListInfo.class);
                            data_list.clear();
                            data_list.addAll(list);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                } else {
                    // Shows the server's "msg"; a failed user-info reply also wipes the stored
                    // username, uid and userkey, so every later login check sees a logged-out
                    // user.
                    Showtosat(object.optString("msg"));
                    if(type==0) {
                        SPUtils.put("username", "");
                        SPUtils.put("uid", "");
                        SPUtils.put("userkey", "");
                        ll_userinfo.setVisibility(View.GONE);
                        ll_login_no.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    };

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // One listener serves every clickable view on the page and both dialog buttons, routed
            // by view id.
            switch (v.getId()) {
                case R.id.ll_userinfo:
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    // Started through the host activity with request code 4, so the result goes to
                    // that activity rather than directly to this fragment.
                    getActivity().startActivityForResult(intent,4);
                    break;
                case R.id.ll_depreciate:
                    // Entries that need an account check the stored userkey and show a "please log
                    // in" toast instead of opening the page; userinfo, footprint, about, service,
                    // settings and messages open without this check.
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), DepreciateActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_collect:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), MyCollectActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_all_order:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), MyIndentActivity.class);
                        // The "type" extra picks the order list tab: 0 for all orders and 1 to 4
                        // for the four status entries in order.
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_await_payment:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), MyIndentActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_await_shipments:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), MyIndentActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_await_take:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), MyIndentActivity.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_await_evaluate:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), MyIndentActivity.class);
                        intent.putExtra("type", 4);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_after_sale:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), ApplyAfterListActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_myticket:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), MyTicketActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_myfootprint:
                    intent.setClass(getActivity(), MyFootprintActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_myaddr:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), AddressListActivity.class);
                        getActivity().startActivity(intent);
                    }
                    break;
                case R.id.ll_about:
                    intent.setClass(getActivity(), aboutActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.ll_service:
                    intent.setClass(getActivity(), ServiceActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.img_setting: // 设置
                    intent.setClass(getActivity(), SettingActivity.class);
                    getActivity().startActivityForResult(intent,4);
                    break;
                case R.id.btn_login:
                    // Dims the host window to 0.6 alpha before showing the login popup from the
                    // bottom of the screen.
                    mFragmentActivity.backgroundAlpha(0.6f);
                    mFragmentActivity.poppupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.dialog_no:
                    // Declining persists the checkbox state, so a checked box stops later prompts
                    // while an unchecked one keeps them.
                    SPUtils.put("isNOprompt", isNOprompt);
                    dialog_hint.dismiss();
                    break;
                case R.id.dialog_ok:
                    // Accepting opens phone binding with request code 4; a RESULT_OK return is one
                    // of the cases refreshed in onActivityResult.
                    intent.setClass(getActivity(), PhoneBindingActivity.class);
                    getActivity().startActivityForResult(intent,4);
                    dialog_hint.dismiss();
                    break;
                case R.id.title_img_msg:
                    intent.setClass(getActivity(), MessegeTypeActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.ll_ping_order:
                    if (SPUtils.get("userkey", "").equals("")) {
                        Showtosat("请登录");
                    } else {
                        intent.setClass(getActivity(), WebActivity.class);
                        intent.putExtra("title","拼团订单");
                        // The stored uid and userkey become query parameters, so uid 12 and
                        // userkey k yield the order page address followed by "?uid=12&userkey=k".
                        intent.putExtra("link","https://m.shop.example/group-orders-status-0.html"+"?uid="+SPUtils.get("uid", "").toString()+"&userkey="+SPUtils.get("userkey", "").toString());
                        getActivity().startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * 用户信息
     */
    public void getUserInfo() {
        // Posts the stored uid and userkey with type 0; the reply is handled in the type 0 case of
        // HttpResult, which also hides the progress shown here.
        RequestParams params = new RequestParams("https://app.shop.example/Members-index");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        showDialog();
        httpUtil.HttpPost(0, params);
    }

    /**
     * 签到
     */
    private void sign() {
        // Posts with type 1, which HttpResult's switch has no case for, so a successful reply only
        // hides the progress dialog.
        RequestParams params = new RequestParams("https://app.shop.example/Members-qiandao");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        showDialog();
        httpUtil.HttpPost(1, params);
    }

    /**
     * 获取推荐列表数据
     */
    private void getData() {
        // Posts with type 2; the reply replaces data_list in the type 2 case of HttpResult.
        RequestParams params = new RequestParams("https://app.shop.example/Members-commendatory");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        showDialog();
        httpUtil.HttpPost(2, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics time this page under the name "My" only
        // while it is resumed.
        MobclickAgent.onPageStart("My");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
