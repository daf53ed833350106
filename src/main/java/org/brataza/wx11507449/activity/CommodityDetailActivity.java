/*
 * Shows one product's detail page, loads it from the server and drives cart, favorite, reminder,
 * coupon and share actions from it. onCreate reads the product number from the launching intent,
 * builds the popups, postpones the shared element enter transition and posts the detail request.
 * Replies are handled in listener_http, which switches on the request type passed to HttpPost: 0
 * detail, 1 favorite toggle, 2 reminder toggle, 3 coupon list. The detail reply fills shared
 * fields such as pid, coll, remind, list_attr, name, pro_type_id and tariff, which the click
 * handlers read, so those handlers check for null or rely on defaults until it arrives. Actions
 * that need a user check the stored "uid" first; when it is empty they dim the window and show the
 * login popup, and dismissing that popup restores full opacity.
 */
package org.brataza.wx11507449.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.ComDetailCommentListAdapter;
import org.brataza.wx11507449.adapter.ComdetailHotRecAdapter;
import org.brataza.wx11507449.bean.ComCouponInfo;
import org.brataza.wx11507449.bean.CommodityDetailInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.AddCarSelectPopupWindow;
import org.brataza.wx11507449.view.FlipImageView;
import org.brataza.wx11507449.view.LoginPoppupWindow;
import org.brataza.wx11507449.view.NoScrollListView;
import org.brataza.wx11507449.view.PhotoDialog;
import org.brataza.wx11507449.view.PullPushLayout;
import org.brataza.wx11507449.view.SharePopupWindow;
import org.brataza.wx11507449.view.ShopCarPopupWindow;
import org.brataza.wx11507449.view.ShopDetailDialog;
import org.brataza.wx11507449.view.ShopDetailSzDialog;
import org.brataza.wx11507449.view.SlideShowViewD;
import org.brataza.wx11507449.view.couponPopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品详情页
 */
public class CommodityDetailActivity extends BaseActivity {


    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.img_right)
    private ImageView img_right;
    @ViewInject(R.id.detail_img_slid)
    private SlideShowViewD detail_img_slid;
    @ViewInject(R.id.detail_shopping)
    private TextView detail_shopping;
    @ViewInject(R.id.detail_add_shopping)
    private TextView detail_add_shopping;
    @ViewInject(R.id.detail_tv_name)
    private TextView detail_tv_name;
    @ViewInject(R.id.detail_tv_title)
    private TextView detail_tv_title;
    @ViewInject(R.id.detail_tv_price)
    private TextView detail_tv_price;
    @ViewInject(R.id.detail_tv_pieprice)
    private TextView detail_tv_pieprice;
    @ViewInject(R.id.detail_img_state)
    private ImageView detail_img_state;
    @ViewInject(R.id.detail_tv_regionname)
    private TextView detail_tv_regionname;
    @ViewInject(R.id.cb_collection)
    private FlipImageView cb_collection;
    @ViewInject(R.id.detail_web)
    private WebView detail_web;
    @ViewInject(R.id.detail_tv_quan)
    private TextView detail_tv_quan;
    @ViewInject(R.id.detail_tv_time)
    TextView detail_tv_time;
    @ViewInject(R.id.detail_tv_shopname)
    TextView detail_tv_shopname;
    @ViewInject(R.id.detail_ll_bottom)
    private LinearLayout detail_ll_bottom;
    @ViewInject(R.id.detail_tv_info)
    private TextView detail_tv_info;
    @ViewInject(R.id.detail_list)
    private NoScrollListView detail_list;
    @ViewInject(R.id.detail_tv_kc)
    TextView detail_tv_kc;
    @ViewInject(R.id.detail_tv_type)
    private TextView detail_tv_type;
    @ViewInject(R.id.detail_rb_tj_1)
    private Button detail_rb_tj_1;
    @ViewInject(R.id.detail_rb_tj_2)
    private Button detail_rb_tj_2;
    @ViewInject(R.id.detail_recr_type)
    private RecyclerView detail_recr_type;
    @ViewInject(R.id.detail_recr_tj)
    private RecyclerView detail_recr_tj;
    @ViewInject(R.id.detail_view_type)
    private View detail_view_type;
    @ViewInject(R.id.detail_view_tj)
    private View detail_view_tj;
    @ViewInject(R.id.detail_img_big)
    private ImageView detail_img_big;
    @ViewInject(R.id.dampview)
    private PullPushLayout dampview;
    @ViewInject(R.id.detail_isdown)
    private TextView detail_isdown;
    @ViewInject(R.id.detail_rl_activ)
    private RelativeLayout detail_rl_activ;
    @ViewInject(R.id.detail_tv_data)
    private TextView detail_tv_data;
    @ViewInject(R.id.detail_tv_activ)
    private TextView detail_tv_activ;
    @ViewInject(R.id.detail_tv_acty_money)
    private TextView detail_tv_acty_money;
    @ViewInject(R.id.detail_tv_sz)
    private TextView detail_tv_sz;
    @ViewInject(R.id.detail_tv_sh)
    private TextView detail_tv_sh;

    @ViewInject(R.id.detail_cb_inform)
    private CheckBox detail_cb_inform;

    @ViewInject(R.id.detail_ll_getquan)
    LinearLayout detail_ll_getquan;
    /**
     * Starts as an empty string so the equals checks in the tax button handler work before the
     * detail reply arrives; the reply sets it to a product type code, and the comment near the
     * type label maps "0" to "3". The tariff field below holds the customs tax rate that the tax
     * dialog prints with a "%" appended.
     */
    String  pro_type_id="";
    //海关税制
    String tariff="";

    /**
     * Created in onCreate with listener_http; every request in this activity goes through it with
     * a request type number that tells the listener how to read the reply.
     */
    private HttpUtil httpUtil;

    /**
     * Attribute picker used by both "add to cart" and "buy now"; it receives the attribute and
     * stock lists from the detail reply.
     */
    AddCarSelectPopupWindow popupWindow_select;
    /**
     * Checkout popup that the picker is given for "buy now"; it also receives ID photo paths from
     * onActivityResult.
     */
    ShopCarPopupWindow popupWindow_shop;
    /**
     * Shared with popupWindow_shop; its pos field (1 or 2) picks which image slot of the checkout
     * popup a captured or picked photo fills.
     */
    PhotoDialog mPhotoDialog;

    /**
     * Injected from the same view id as dampview, so both fields refer to one layout instance.
     */
    @ViewInject(R.id.dampview)
    private PullPushLayout mLayout;

    @ViewInject(R.id.ll_shopping_car)
    private LinearLayout ll_shopping_car;
    @ViewInject(R.id.tv_car_num)
    TextView tv_car_num;

    /**
     * Product id from the detail reply; while it is null the favorite and reminder actions send
     * nothing.
     */
    String pid;

    @ViewInject(R.id.rl_top)
    private RelativeLayout rl_top;

    @ViewInject(R.id.tv_getquan_msg)
    private TextView tv_getquan_msg;


    //活动列表

    List<CommodityDetailInfo.ActivityNew> activitys;
    @ViewInject(R.id.tv_tag_1)
    TextView tv_tag_1;
    @ViewInject(R.id.tv_tag_2)
    TextView tv_tag_2;
    @ViewInject(R.id.tv_tag_3)
    TextView tv_tag_3;

    @ViewInject(R.id.tv_tag_4)
    TextView tv_tag_4;
    @ViewInject(R.id.tv_tag_5)
    TextView tv_tag_5;
    @ViewInject(R.id.tv_tag_6)
    TextView tv_tag_6;






    @ViewInject(R.id.tv_activity_1)
    TextView tv_activity_1;
    @ViewInject(R.id.tv_activity_2)
    TextView tv_activity_2;
    @ViewInject(R.id.tv_activity_3)
    TextView tv_activity_3;

    @ViewInject(R.id.tv_activity_4)
    TextView tv_activity_4;
    @ViewInject(R.id.tv_activity_5)
    TextView tv_activity_5;
    @ViewInject(R.id.tv_activity_6)
    TextView tv_activity_6;

    @ViewInject(R.id.img_activity)
    ImageView img_activity;
    @ViewInject(R.id.ll_activity_1)
    LinearLayout ll_activity_1;
    @ViewInject(R.id.ll_activity_2)
    LinearLayout ll_activity_2;
    @ViewInject(R.id.ll_activity_3)
    LinearLayout ll_activity_3;
    @ViewInject(R.id.ll_activity_4)
    LinearLayout ll_activity_4;
    @ViewInject(R.id.ll_activity_5)
    LinearLayout ll_activity_5;
    @ViewInject(R.id.ll_activity_6)
    LinearLayout ll_activity_6;


    @ViewInject(R.id.ll_activity_p1)
    LinearLayout ll_activity_p1;

    @ViewInject(R.id.ll_activity_p2)
    LinearLayout ll_activity_p2;




    /**
     * QQ SDK instance shared by the login popup, the share popup and onActivityResult, which
     * forwards QQ login results to it.
     */
    Tencent mTencent;

    /**
     * Full image address built from the reply's bigimage path; passed to the share popup as the
     * share picture.
     */
    String imgurl;
    /**
     * Set only by the detail reply; sharing is skipped while it is null.
     */
    String name;
    /**
     * Server favorite flag, "0" or "1"; it is the state the collection icon is reset to when login
     * is needed or a toggle fails, and a successful toggle flips it.
     */
    String coll = "";
    /**
     * Attribute list from the detail reply; the picker is opened only once this is non-null.
     */
    List<CommodityDetailInfo.Attr> list_attr;
    List<CommodityDetailInfo.AttrPriceStock> list_stoct;
    /**
     * Taken from the intent extra in onCreate and replaced by the push payload in onResume before
     * getData runs again.
     */
    String product_number;
    /**
     * Server reminder flag, "0" meaning off; set in the same block as pid, and the reminder
     * checkbox reverts to it when login is required or a toggle fails.
     */
    String remind;
    LoginPoppupWindow poppupWindow;
    ComdetailHotRecAdapter adapter_hot, adapter_together;
    /**
     * Needs API 21 because of postponeEnterTransition and setTransitionName; the setup order
     * matters, since injection must follow setContentView and the popups must be built before
     * their dismiss listeners are attached.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        setTitle(true, "商品详情");
        // Binds the annotated views and the @Event click handler onclick; any earlier access to
        // those fields would hit null.
        x.view().inject(this);

        // Must be created before the login popup is built, because LoginPoppupWindow receives it
        // in its constructor.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.mipmap.ic_share);

        // Holds the enter transition until content is ready; it is released below when there is no
        // product number, or in HttpResult for request type 0, success or failure.
        postponeEnterTransition();

        Intent intent = getIntent();
        product_number = intent.getStringExtra("product_number");
        Log.i("TAG", "onCreate:product_number=== " + product_number);
        // Names the slideshow after the product number, which is the name a shared element enter
        // transition matches on.
        detail_img_slid.setTransitionName(product_number);
        httpUtil = new HttpUtil(this, listener_http);

        // Built before popupWindow_shop because the checkout popup takes it as a constructor
        // argument.
        mPhotoDialog = new PhotoDialog(this, "请选择身份证照片");

        popupWindow_shop = new ShopCarPopupWindow(this, 0, mPhotoDialog);
        poppupWindow = new LoginPoppupWindow(this, mTencent, dialog);
        // Both the login popup and the checkout popup use listener_pop, so closing either one
        // undoes the 0.6 window dimming.
        poppupWindow.setOnDismissListener(listener_pop);
        popupWindow_select = new AddCarSelectPopupWindow(this, dialog);
        popupWindow_select.setView(detail_img_big, tv_car_num);

        popupWindow_shop.setOnDismissListener(listener_pop);

        detail_recr_tj.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        detail_recr_type.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        detail_recr_type.setItemAnimator(new DefaultItemAnimator());
        detail_recr_tj.setItemAnimator(new DefaultItemAnimator());
        // Makes the top area square: its height equals the screen width, e.g. a 1080 px wide
        // screen gives a 1080 by 1080 px gallery area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getScreenWidth(this));

        rl_top.setLayoutParams(params);


        // The detail request is sent only for a non-null, non-empty product number.
        if (product_number != null) {
            if (!product_number.isEmpty()) {
                getData();
            }
        }
        // Without a detail request no reply would ever release the postponed transition, so it is
        // released right away here.
        if (product_number == null || product_number.isEmpty()) startPostponedEnterTransition();


        dampview.scrollTo(0, 10);

        // JavaScript is enabled for the product description page, and the client below keeps every
        // followed link inside this WebView rather than handing it to another app.
        detail_web.getSettings().setJavaScriptEnabled(true);
        detail_web.setWebViewClient(new WebViewClient() {

            //打开网页时不调用系统浏览器， 而是在本WebView中显示
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//在当前的webview中跳转到新的url
                return true;
            }
        });
        String url = "http://wap.shop.example/Empty-graphdetails?product_number=" + product_number + "&source=app";
        detail_web.loadUrl(url);
        cb_collection.setOnFlipListener(listener_flip);
    }




    /**
     * Resets the window alpha to 1 after backgroundAlpha(0.6f) dimmed it for a popup.
     */
    PopupWindow.OnDismissListener listener_pop = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    /**
     * 所有点击事件添加
     *
     * @param view
     */
    @SuppressLint("NewApi")
    @Event({R.id.detail_add_shopping, R.id.detail_shopping, R.id.img_back, R.id.img_right, R.id.detail_cb_inform,
            R.id.detail_rb_tj_1, R.id.detail_rb_tj_2, R.id.detail_tv_quan, R.id.detail_ll_getquan,R.id.ll_shopping_car,
         R.id.img_activity,R.id.ll_activity_p1,R.id.detail_tv_sz,R.id.detail_tv_sh})
    private void onclick(View view) {
        // xUtils routes clicks on every id in the @Event list here during inject; handlers that
        // need server data test the relevant field first.
        switch (view.getId()) {
            // Opens the picker in the mode set by setIsshop(false); nothing is shown until the
            // detail reply has set list_attr, and no login check is made here.
            case R.id.detail_add_shopping:
                if(list_attr!=null)
                {
                    //选择商品属性
                    popupWindow_select.setIsshop(false);
                    popupWindow_select.showAtLocation(detail_ll_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }


                break;
            case R.id.img_back:
                // Finishes with the shared element return transition when one is set up, instead
                // of plain finish().
                supportFinishAfterTransition();
                break;
            case R.id.img_right:
                if (name != null) {
                    String url = "http://m.shop.example/p/" + product_number + ".html";
                    SharePopupWindow sharePopup = new SharePopupWindow(this, mTencent, url, name, "我在优品跨境发现了一个不错的商品，赶快来看看吧！", imgurl);
                    sharePopup.Show(view);

                }
                break;
            case R.id.detail_cb_inform:
                // The checkbox has already toggled on the click; addinform or the reply handler
                // puts it back to remind when login is missing or the server refuses.
                if(pid!=null)
                    addinform(pid);
                break;
            // First tab: shows the salehot list and hides the saletogether list; the underline
            // views and text colors are swapped so the chosen tab reads gray with a black
            // underline.
            case R.id.detail_rb_tj_1:
                detail_view_type.setBackgroundColor(getResources().getColor(R.color.tv_black));
                detail_view_tj.setBackgroundColor(getResources().getColor(R.color.main_bg));
                detail_recr_type.setVisibility(View.VISIBLE);
                detail_recr_tj.setVisibility(View.GONE);
                detail_rb_tj_1.setTextColor(getResources().getColor(R.color.tv_gray));
                detail_rb_tj_2.setTextColor(getResources().getColor(R.color.tv_black));
                break;
            // Second tab: the mirror of the first, showing the saletogether list instead.
            case R.id.detail_rb_tj_2:
                detail_view_type.setBackgroundColor(getResources().getColor(R.color.main_bg));
                detail_view_tj.setBackgroundColor(getResources().getColor(R.color.tv_black));
                detail_recr_type.setVisibility(View.GONE);
                detail_recr_tj.setVisibility(View.VISIBLE);
                detail_rb_tj_1.setTextColor(getResources().getColor(R.color.tv_black));
                detail_rb_tj_2.setTextColor(getResources().getColor(R.color.tv_gray));
                break;
            case R.id.detail_ll_getquan:
                showCoupon();
                break;
            case R.id.ll_shopping_car:
                // fragment_type 3 tells FragmentActivity which fragment to show.
                Intent intent = new Intent(this, FragmentActivity.class);
                intent.putExtra("fragment_type",3);
                startActivity(intent);
                break;
            case R.id.detail_tv_quan:
                showCoupon();
                break;
            case R.id.detail_shopping:
            {
                //立即购买
                if (SPUtils.get("uid", "") == null || SPUtils.get("uid", "").equals("")) {
                    backgroundAlpha(0.6f);
                    poppupWindow.showAtLocation(detail_cb_inform, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    // For "buy now" the picker is handed the checkout popup so it can continue
                    // into it; the picker itself opens only once attributes are loaded.
                    popupWindow_select.setPopupWindow_shop(popupWindow_shop);
                    if(list_attr!=null)
                    {
                        //选择商品属性
                        popupWindow_select.showAtLocation(detail_ll_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }


                }
            }
                break;
            case R.id.detail_tv_sz:
                // Only types "1" and "2" have a tax dialog; type "0" hides this button in the
                // detail reply, and any other value does nothing on click. With tariff "11.9" the
                // second line ends in "11.9%".
                if (pro_type_id.equals("1")) {
                    ShopDetailSzDialog szDialog = new ShopDetailSzDialog(this, "1、商品价包含商品价格及国际段保险费用，未包含消费税、国际国内运费及产生的相关税金\n" +
                            "2、该商品适合的相关海关税制为" + tariff + "%" + "\n" + "3、税费结算时由网站统一代收，海关扣除");
                    szDialog.show();
                } else if (pro_type_id.equals("2")) {
                    ShopDetailSzDialog szDialog = new ShopDetailSzDialog(this, "1、商品价仅包含商品价格、国际运费及国际段保险费用、未包含消费税、国内运费及产生的相关税金\n" +
                            "2、该商品适合的相关海关税制为" + tariff + "%" + "\n" + "3、税费结算时由网站统一代收，海关扣除\n");
                    szDialog.show();
                }
                break;
            case R.id.detail_tv_sh:
            {
                Intent intent2 = new Intent(this, AfterServiceActivity.class);
                startActivity(intent2);
            }

                break;
            case R.id.img_activity:
                // Toggles the second row of activity tags; the arrow turns from 0 to 90 degrees
                // when expanding and back when collapsing, and setFillAfter keeps the end angle
                // after the 500 ms run.
                if(ll_activity_p2.isShown())
                {
                    ll_activity_p2.setVisibility(View.GONE);
                    RotateAnimation anima=new RotateAnimation(90,0, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    anima.setFillAfter(true);
                    anima.setDuration(500);
                    img_activity.startAnimation(anima);
                }else {
                    ll_activity_p2.setVisibility(View.VISIBLE);

                    RotateAnimation animation=new RotateAnimation(0,90,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    animation.setFillAfter(true);
                    animation.setDuration(500);
                    img_activity.startAnimation(animation);
                }
                break;
            case R.id.ll_activity_p1:
                //展示所有活动信息
                if(activitys!=null)
                {
                    // Numbering starts at 0, so two activities A and B give
                    // "\n0、A\ninfoA\n1、B\ninfoB" in the dialog.
                    String msgs="";
                    for (int i = 0; i < activitys.size(); i++) {
                        msgs+="\n"+i+"、"+activitys.get(i).name+"\n"+activitys.get(i).info;
                    }
                    ShopDetailDialog szDialog = new ShopDetailDialog(this, msgs);
                    szDialog.show();
                }
                break;

        }
    }


    /**
     * Handles the collection icon; only onClick does work, the flip start and end callbacks are
     * empty.
     */
    FlipImageView.OnFlipListener listener_flip = new FlipImageView.OnFlipListener() {
        @Override
        public void onFlipStart(FlipImageView view) {

        }

        @Override
        public void onClick(FlipImageView view) {
            // When logged out, the icon that just flipped is put back to the server state in coll
            // before the login popup appears; when logged in, addatten sends the toggle and the
            // reply either confirms it or resets the icon.
            if (SPUtils.get("uid", "").equals("")) {
                view.setFlipped(coll.equals("1"));
                backgroundAlpha(0.6f);
                poppupWindow.showAtLocation(detail_cb_inform, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if(pid!=null)
            {
                addatten(pid);
            }
        }

        @Override
        public void onFlipEnd(FlipImageView view) {

        }
    };

    /**
     * Handles every reply: request type 0 fills the page, 1 and 2 confirm favorite and reminder
     * toggles, 3 shows coupons; a code other than 1 is a failure, and each failure shows the
     * server's msg.
     */
    HttpResultListener listener_http = new HttpResultListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void HttpResult(int requestType, String responseInfo) {
            // Called for each reply, which closes the loading dialog that showCoupon opens before
            // its request.
            dismissDialog();
            // The page becomes visible on the first detail reply whatever its code, so a failed
            // load still ends the postponed transition.
            if (requestType == 0) startPostponedEnterTransition();//商品详情返回（成功或失败）后显示页面
            try {
                JSONObject object = new JSONObject(responseInfo);
                if (object.optInt("code") == 1) {
                    switch (requestType) {
                        case 0:
                            CommodityDetailInfo detailInfo = JsonUtils.fromJsonObjct(object.optString("data"), CommodityDetailInfo.class);
                            if (detailInfo != null) {
                                detail_img_slid.setBannerhw(detailInfo.basceinfo.gallery);
                                //判断是否为拼团
                                if (detailInfo.basceinfo.ispdd != null) {
                                    if (detailInfo.basceinfo.ispdd.equals("1")) {
                                        Intent intent = new Intent(CommodityDetailActivity.this, WebActivity.class);
                                        intent.putExtra("title", "拼团详情");
                                        intent.putExtra("link", "http://m.shop.example/groups/" + product_number + ".html");
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                // These fields are cached for the click handlers and for the
                                // favorite and reminder replies, which compare against them later.
                                pro_type_id=detailInfo.basceinfo.pro_type_id;
                                coll = detailInfo.basceinfo.coll;
                                pid=detailInfo.basceinfo.id;
                                remind=detailInfo.basceinfo.remind;
                                list_attr = detailInfo.attr;
                                list_stoct = detailInfo.attr_price_stock;
                                name = detailInfo.basceinfo.name;
                                tariff=detailInfo.basceinfo.tariff;
                                imgurl = "http://img.shop.example/" + detailInfo.basceinfo.bigimage;
                                // Gives the picker the attributes, the price and stock
                                // combinations and the base info it needs for selection.
                                popupWindow_select.setData(list_attr, list_stoct, detailInfo.basceinfo);

                                // Stock is parsed as an int and shown only when low: "7" gives
                                // "库存：7", while "25" clears the text; a non-numeric value throws
                                // and the catch at the end skips everything below.
                                int kc=Integer.parseInt(detailInfo.basceinfo.stock);
                                if(kc<=10)
                                {
                                    detail_tv_kc.setText("库存："+kc);
                                }else {
                                    detail_tv_kc.setText("");
                                }
                                //时间戳转换为字符程序时间
                                if (detailInfo.basceinfo.advent != null) {
                                    // advent is a Unix time in seconds, so it is multiplied by
                                    // 1000 for Date; 0 means no expiry date and leaves the label
                                    // unchanged.
                                    long timestamp = Long.parseLong(detailInfo.basceinfo.advent);
                                    if (0 != timestamp) {
                                        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
                                        String data=sdf.format(new Date(timestamp*1000));
                                        detail_tv_time.setText("【临期" + data + " 到期】");
                                    }
                                }

                                // With no per-piece price a discount is shown as show_pricespe
                                // divided by price times 10: price 200 and show_pricespe 150 give
                                // 0.75 × 10, formatted "7.5折".
                                if (detailInfo.basceinfo.pieprice == null || detailInfo.basceinfo.pieprice.equals("")) {
                                    double price = Double.parseDouble(detailInfo.basceinfo.price);
                                    double pz_price = Double.parseDouble(detailInfo.basceinfo.show_pricespe);
                                    double pz_tbpricespe = pz_price / price * 10;
                                    DecimalFormat df = new DecimalFormat("#0.0");
                                    detail_tv_pieprice.setText(df.format(pz_tbpricespe) + "折");
                                } else {
                                    detail_tv_pieprice.setText("单件价￥" + detailInfo.basceinfo.pieprice);
                                }
                                // A missing or empty cart count shows "0".
                                if (detailInfo.basceinfo.cart_count != null && !detailInfo.basceinfo.cart_count.equals(""))
                                    tv_car_num.setText(detailInfo.basceinfo.cart_count);
                                else tv_car_num.setText("0");

                                // Type "0" hides the tax button; the button is never made visible
                                // again here, so a later reload cannot bring it back.
                                if(pro_type_id.equals("0"))
                                {
                                    detail_tv_sz.setVisibility(View.GONE);
                                }

                                if(remind.equals("0"))
                                {
                                    detail_cb_inform.setChecked(false);
                                }else {
                                    detail_cb_inform.setChecked(true);
                                }


                                detail_tv_shopname.setText("服  务：" + detailInfo.basceinfo.merchantNametl.merchant_alias_name + "供货， 优品跨境统一发货");
                                detail_tv_name.setText(detailInfo.basceinfo.name);
                                detail_tv_title.setText(detailInfo.basceinfo.sub_title);
                                detail_tv_price.setText("￥" + detailInfo.basceinfo.show_pricespe);

                                // Button rules: off shelf ("0") disables both and shows the
                                // off-shelf label; stock below 1 disables both; intstore "1"
                                // disables both; otherwise sales_type "2" disables only add, "1"
                                // disables add and relabels buy, any other value enables add, and
                                // buy is enabled in all three.
                                if (detailInfo.basceinfo.isdown.equals("0")) {
                                    detail_add_shopping.setEnabled(false);
                                    detail_shopping.setEnabled(false);
                                    detail_isdown.setVisibility(View.VISIBLE);
                                } else if (kc < 1) {
                                    detail_add_shopping.setEnabled(false);
                                    detail_shopping.setEnabled(false);
                                } else {
                                    detail_isdown.setVisibility(View.GONE);
                                    if (detailInfo.basceinfo.intstore.equals("1")) {
                                        detail_add_shopping.setEnabled(false);
                                        detail_shopping.setEnabled(false);
                                    } else {
                                        if(detailInfo.basceinfo.sales_type.equals("2"))
                                        {
                                            detail_add_shopping.setEnabled(false);
                                        }else if(detailInfo.basceinfo.sales_type.equals("1"))
                                        {
                                            detail_add_shopping.setEnabled(false);
                                            detail_shopping.setText("立即抢购");
                                        }else {
                                            detail_add_shopping.setEnabled(true);
                                        }
                                        detail_shopping.setEnabled(true);
                                    }

                                }
                                // flag_img is a path relative to the image host; Glide loads it
                                // asynchronously into the state image.
                                Glide.with(CommodityDetailActivity.this).load("http://img.shop.example/" + detailInfo.basceinfo.flag_img)
                                        .into(detail_img_state);
                                detail_tv_regionname.setText(detailInfo.basceinfo.region_name);
                                //商品类型（0完税商品，1海外仓发货，2保税仓发货，3直邮行邮）
                                if (detailInfo.basceinfo.pro_type_id.equals("0")) {
                                    detail_tv_type.setText("完税商品");
                                } else if (detailInfo.basceinfo.pro_type_id.equals("1")) {
                                    detail_tv_type.setText("海外仓发货（不接受7天无理由退货）");
                                } else if (detailInfo.basceinfo.pro_type_id.equals("2")) {
                                    detail_tv_type.setText("保税仓发货（不接受7天无理由退货）");
                                } else if (detailInfo.basceinfo.pro_type_id.equals("3")) {
                                    detail_tv_type.setText("直邮行邮 (不接受7天无理由退货)");
                                }
                                // Any coll value other than "0" shows the icon flipped.
                                if (detailInfo.basceinfo.coll.equals("0")) {
                                    cb_collection.setFlipped(false);
                                } else {
                                    cb_collection.setFlipped(true);
                                }
                                // The promotion banner shows only when zkinfo is present, with its
                                // date and start time on two lines.
                                if (detailInfo.zkinfo == null) {
                                    detail_rl_activ.setVisibility(View.GONE);
                                } else {
                                    detail_rl_activ.setVisibility(View.VISIBLE);
                                    detail_tv_activ.setText(detailInfo.zkinfo.title);
                                    detail_tv_acty_money.setText("￥" + detailInfo.zkinfo.price);
                                    detail_tv_data.setText(detailInfo.zkinfo.date + "\n" + detailInfo.zkinfo.sj + "开抢");
                                }

                                detail_list.setAdapter(new ComDetailCommentListAdapter(CommodityDetailActivity.this, detailInfo.comment));

                                // The list adapters are set only for non-null lists, so a missing
                                // list leaves that recycler as it was.
                                if (detailInfo.salehot_list != null) {
                                    detail_recr_type.setAdapter(new ComdetailHotRecAdapter(CommodityDetailActivity.this, detailInfo.salehot_list));
                                }

                                if (detailInfo.saletogether_list != null) {
                                    detail_recr_tj.setAdapter(new ComdetailHotRecAdapter(CommodityDetailActivity.this, detailInfo.saletogether_list));
                                }


                                // Fills up to six activity tags from the first six entries. With
                                // three entries, tags 1 to 3 are filled, rows 2 and 3 and the
                                // arrow are shown, and rows 5 and 6 are made INVISIBLE so they
                                // keep their space; rows 1 and 4 keep their layout visibility.
                                if(detailInfo.activitynew==null||detailInfo.activitynew.size()==0)
                                {
                                    ll_activity_p1.setVisibility(View.GONE);
                                }
                                else {
                                    activitys=detailInfo.activitynew;
                                    ll_activity_p1.setVisibility(View.VISIBLE);
                                    tv_tag_1.setText(detailInfo.activitynew.get(0).name);
                                    if(detailInfo.activitynew.size()>1)
                                    {
                                        ll_activity_2.setVisibility(View.VISIBLE);
                                        tv_tag_2.setText(detailInfo.activitynew.get(1).name);
                                    }
                                    if(detailInfo.activitynew.size()>2)
                                    {
                                        img_activity.setVisibility(View.VISIBLE);
                                        ll_activity_3.setVisibility(View.VISIBLE);
                                        tv_tag_3.setText(detailInfo.activitynew.get(2).name);
                                    }
                                    if(detailInfo.activitynew.size()>3)
                                    {
                                        img_activity.setVisibility(View.VISIBLE);
                                        tv_tag_4.setText(detailInfo.activitynew.get(3).name);
                                    }
                                    if(detailInfo.activitynew.size()>4)
                                    {
                                        tv_tag_5.setText(detailInfo.activitynew.get(4).name);
                                    }else {
                                        ll_activity_5.setVisibility(View.INVISIBLE);
                                    }
                                    if(detailInfo.activitynew.size()>5)
                                    {
                                        tv_tag_6.setText(detailInfo.activitynew.get(5).name);
                                    }else {
                                        ll_activity_6.setVisibility(View.INVISIBLE);
                                    }
                                }

                                // The coupon label and coupon row show only when couponinfo is
                                // present.
                                if (detailInfo.couponinfo == null) {
                                    detail_tv_quan.setVisibility(View.GONE);
                                    detail_ll_getquan.setVisibility(View.GONE);
                                } else {
                                    detail_tv_quan.setVisibility(View.VISIBLE);
                                    detail_ll_getquan.setVisibility(View.VISIBLE);
                                    detail_tv_quan.setText(detailInfo.couponinfo.msg);
                                    tv_getquan_msg.setText(detailInfo.couponinfo.couponinfo);
                                }
                                // The coupon label stays clickable only while isreceive is "0".
                                if (detailInfo.couponinfo.isreceive.equals("0")) {
                                    detail_tv_quan.setEnabled(true);
                                } else {
                                    detail_tv_quan.setEnabled(false);
                                }

                            }
                            break;
                        case 1:
                            //收藏
                            if (coll.equals("0")) {
                                coll = "1";
                                Showtosat("收藏成功");
                            } else {
                                coll = "0";
                                Showtosat("取消收藏成功");
                            }
                            break;
                        case 2:
                            //提醒
                            if (remind.equals("0")) {
                                remind = "1";
                                if(MyApplication.info!=null)
                                {
                                    int count=Integer.valueOf(MyApplication.info.jjcount);
                                    count++;
                                    MyApplication.info.jjcount=""+count;
                                }
                            } else {
                                remind = "0";
                                if(MyApplication.info!=null)
                                {
                                    int count=Integer.valueOf(MyApplication.info.jjcount);
                                    count--;
                                    MyApplication.info.jjcount=""+count;
                                }
                            }
                            Showtosat(object.optString("msg"));
                            break;
                        case 3:
                            // The coupon popup opens only when the list parses and is not empty.
                            List<ComCouponInfo> couponinfos=JsonUtils.fromJsonArray(object.optString("data"),ComCouponInfo.class);
                            if(couponinfos!=null&&couponinfos.size()!=0)
                            {
                                couponPopupWindow popupWindow=new couponPopupWindow(CommodityDetailActivity.this,couponinfos);
                                popupWindow.showAtLocation(detail_ll_bottom,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                            }

                            break;
                    }
                } else {
                    // On failure the icon or checkbox is put back to the last confirmed coll or
                    // remind value, since the view flipped before the request was sent.
                    if (requestType == 1) {
                        if (coll.equals("0")) {
                            cb_collection.setFlipped(false);
                        } else {
                            cb_collection.setFlipped(true);
                        }

                    }else if(requestType==2) {

                        if (remind.equals("0")) {
                            detail_cb_inform.setChecked(false);
                        } else {
                            detail_cb_inform.setChecked(true);
                        }
                    }
                    Showtosat(object.optString("msg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TAG", "error ===" + e.getCause());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 网络请求
     */
    private void getData() {
        // Sends the stored uid when SPUtils returns non-null, the device id as sessionID and the
        // product number, as request type 0.
        RequestParams params = new RequestParams("http://app.shop.example/Empty-good");
        if (SPUtils.get("uid", "") != null)
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(this));
        params.addBodyParameter("product_number", product_number);
        httpUtil.HttpPost(0, params);
    }

    /**
     * 商品收藏
     *
     * @param pid
     */
    private void addatten(String pid) {
        // Posts the product id to toggle the favorite, as request type 1; the reply flips coll or
        // resets the icon.
        RequestParams params = new RequestParams("http://app.shop.example/Empty-addatten");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(this));
        if (SPUtils.get("uid", "") != null)
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("pid", pid);
        httpUtil.HttpPost(1, params);
    }

    /**
     *显示可领的优惠卷
     *
     */
    private void showCoupon() {
        // Logged-out users get the dimmed login popup; otherwise the loading dialog is shown and
        // request type 3 is sent, and HttpResult closes the dialog.
        if (SPUtils.get("uid", "") == null || SPUtils.get("uid", "").equals("")){
            backgroundAlpha(0.6f);
            poppupWindow.showAtLocation(detail_cb_inform, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else {
            RequestParams params = new RequestParams("http://app.shop.example/Empty-showCoupon");
            params.addBodyParameter("sessionID", AppUtils.getPhoneId(this));
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
            params.addBodyParameter("product_number", product_number);
            showDialog();
            httpUtil.HttpPost(3, params);
        }
    }

    /**
     * 设置或取消商品提醒
     *
     * @param id
     */
    private void addinform(String id) {
        // When logged out the checkbox is reset to remind and the login popup shown; otherwise
        // uid, userkey and pid are posted as request type 2, and the reply updates remind.
        RequestParams params = new RequestParams("http://app.shop.example/Empty-remind");
        if (SPUtils.get("uid", "") == null||SPUtils.get("uid", "").equals("")){
            if (remind.equals("0")) {
                detail_cb_inform.setChecked(false);
            } else {
                detail_cb_inform.setChecked(true);
            }
            backgroundAlpha(0.6f);
            poppupWindow.showAtLocation(detail_cb_inform, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else {
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
            params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
            params.addBodyParameter("pid", id);
                httpUtil.HttpPost(2, params);
        }
    }


    /**
     * Request code 11101 is forwarded to the QQ SDK and to the login popup's QQ listener; code 10
     * uses the file path in mPhotoDialog, and code 11 resolves a picked image to a path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 11101) {
            mTencent.onActivityResult(requestCode, resultCode, data);
            Tencent.handleResultData(data, poppupWindow.listener_qq);
        }

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // pos 1 or 2 decides which of the two checkout image slots receives the path; any
                // other value sets neither.
                if (mPhotoDialog.pos == 1)
                    popupWindow_shop.setimg_path_1(mPhotoDialog.fileName);
                if (mPhotoDialog.pos == 2)
                    popupWindow_shop.setimg_path_2(mPhotoDialog.fileName);
                break;
            case 11:

                // A null result Intent carries no image, so nothing is updated.
                if (data == null) {
                    return;
                }
                Uri uri = geturi(data);//得到uri，后面就是将uri转化成file的过程。
                // Reads the file path column for the resolved Uri; managedQuery gives a cursor
                // whose lifecycle the activity manages.
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    Log.i("TAG", "----------null");
                    return;
                }
                int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is read, which is the single image the Uri points to.
                cursor.moveToFirst();
                String img_path = cursor.getString(actual_image_column_index);
                if (mPhotoDialog.pos == 1)
                    popupWindow_shop.setimg_path_1(img_path);
                if (mPhotoDialog.pos == 2)
                    popupWindow_shop.setimg_path_2(img_path);
                break;
        }
    }

    /**
     * Changes the alpha of the whole activity window: 0.6 dims it while a popup is open and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // XGPushManager returns a result only when the activity was opened from a notification
        // click; its custom content is JSON whose product_number replaces the current one before
        // the page is reloaded.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (null != click) { // 判断是来自于信鸽推送的打开
            String content = click.getCustomContent();
            if (!content.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(content);
                    product_number=json.optString("product_number");
                    getData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //友盟统计
        MobclickAgent.onPageStart("CommodityDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the push and analytics calls in onResume.
        XGPushManager.onActivityStoped(this);
        MobclickAgent.onPageEnd("CommodityDetail");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns a file Uri for an image into a media store content Uri by looking up the image's row
     * id by path; non-file schemes, non-image types and paths with no match return the original
     * Uri.
     */
    public Uri geturi(android.content.Intent intent) {
        Uri uri = intent.getData();
        String type = intent.getType();

        // A missing MIME type is accepted, and so is any type containing "image/".
        if (uri.getScheme().equals("file") && (type == null || type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                // The encoded path is decoded so it matches the stored path column, e.g. "%20"
                // becomes a space.
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds a parameterized equality on the path column, with the path passed as its
                // argument.
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                // 0 doubles as "not found"; when several rows match, the loop keeps the id of the
                // last one.
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                }
                if (index == 0) {
                    //do nothing
                } else {
                    // For a row id of 42 this yields the external images content Uri ending in
                    // "/42", which replaces the file Uri.
                    Uri uri_temp = Uri
                            .parse("content://media/external/images/media/"
                                    + index);
                    if (uri_temp != null) {
                        uri = uri_temp;

                    }
                }
            }
        }

        return uri;
    }


}
