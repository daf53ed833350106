/*
 * Drives a checkout popup that shows the order total, collects a shipping address, an optional ID
 * card and a buyer message, then submits the order and launches WeChat or Alipay payment. Every
 * screen is a sibling panel in one inflated layout; the shared click listener swaps which panel is
 * visible, using slide animations, with pop_ll_info as the main page. All server calls go through
 * one HttpUtil whose replies come back to listener_http keyed by an integer type, and several
 * replies start the next request (save address → refresh list, pick address → recompute payment,
 * create order → fetch pay parameters → SDK). Callers must supply data through setData (cart path)
 * or setShopData (direct purchase path) before showing, because those calls lazily wire the views
 * through InitData. The Alipay result comes back on a background thread and is handed to mHandler,
 * which reports the outcome and closes the popup.
 */
package org.brataza.wx11507449.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.PaySucceedActivity;
import org.brataza.wx11507449.adapter.PhotoIDAdapter;
import org.brataza.wx11507449.adapter.PopAddrListAdapter;
import org.brataza.wx11507449.bean.AddressInfo;
import org.brataza.wx11507449.bean.AliPayBean;
import org.brataza.wx11507449.bean.CityInfo;
import org.brataza.wx11507449.bean.IdCardlist;
import org.brataza.wx11507449.bean.PayResult;
import org.brataza.wx11507449.bean.PaymentInfo;
import org.brataza.wx11507449.bean.WXPayBean;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.wheelview.LoopListener;
import org.brataza.wx11507449.wheelview.LoopView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import rx.functions.Action1;

/**
 * Holds all checkout state in fields shared by the click listener, the HTTP listener and the
 * setters: add_id, zf_type, img1/img2, msg, the region picks and the order parameters filled by
 * setData or setShopData.
 */
public class ShopCarPopupWindow extends PopupWindow {
    /**
     * One listener serves every clickable view wired in InitData and dispatches on the view id.
     * Most cases open or close a panel by starting an animation on it and toggling its visibility
     * together with pop_ll_info, so exactly one page looks active.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_btn_detail_ok:

                    // An order needs an address id; add_id is "" until a default address is found
                    // in the payment data or the user picks one from the list. When sales_type is
                    // "1", setShopData hides the address row, so the prompt asks for a default
                    // address instead of a chosen one.
                    if (add_id == null || add_id.equals("")) {
                        if (sales_type.equals("1")) {
                            Showtosat("请设置默认收货地址");
                        } else {
                            Showtosat("请设置收货地址");
                        }

                    } else {
                        // zf_type 0 means no payment method is chosen yet; ll_pay_wx sets 1 and
                        // ll_pay_zfb sets 2, and getOrder and the order reply both branch on those
                        // two values.
                        if (zf_type == 0) {
                            Showtosat("请选择支付方式");
                        } else {
                            getOrder();
                        }
                    }

                    break;
                case R.id.btn_id_ok:
                    // Validates the two chosen photos and the note before posting them as request
                    // type 7.
                    uploadIDcard();
                    break;
                case R.id.pop_zf_img_back:

                    // mHiddenAction slides the panel out to the right while it is set to GONE, and
                    // the main info panel is shown again underneath.
                    ll_pay_select.startAnimation(mHiddenAction);
                    ll_pay_select.setVisibility(View.GONE);
                    pop_ll_info.setVisibility(View.VISIBLE);
                    break;
                case R.id.pop_detail_img_back:

                    in_zf_detail.startAnimation(mHiddenAction);
                    in_zf_detail.setVisibility(View.GONE);
                    pop_ll_info.setVisibility(View.VISIBLE);
                    break;
                case R.id.pop_addr_img_back:

                    pop_ll_addr.startAnimation(mHiddenAction);
                    pop_ll_addr.setVisibility(View.GONE);
                    pop_ll_info.setVisibility(View.VISIBLE);
                    break;
                case R.id.pop_id_img_back:
                    in_id_select.startAnimation(mHiddenAction);
                    in_id_select.setVisibility(View.GONE);
                    pop_ll_info.setVisibility(View.VISIBLE);
                    break;
                case R.id.pop_addr_tv_ok:
                    //将城市添加到填写地址中
                    in_addr_select.setVisibility(View.GONE);
                    in_add_addr.setVisibility(View.VISIBLE);

                    // Only the names are displayed here; the ids sent on save are kept separately
                    // in province_id, city_id and district_id.
                    pop_tv_addr_select.setText(province + "    " + city + "    " + district);
                    break;
                case R.id.pop_img_clos:
                    dismiss();
                    break;
                case R.id.pop_ll_zf:

                    // Tapping the payment row toggles the method list: if it is already showing it
                    // slides out, otherwise it slides in and the main page is hidden.
                    if (ll_pay_select.isShown()) {
                        ll_pay_select.startAnimation(mHiddenAction);
                        ll_pay_select.setVisibility(View.GONE);
                        pop_ll_info.setVisibility(View.VISIBLE);
                    } else {
                        ll_pay_select.startAnimation(mShowAction);
                        ll_pay_select.setVisibility(View.VISIBLE);
                        pop_ll_info.setVisibility(View.GONE);
                    }
                    break;
                case R.id.pop_ll_money:

                    in_zf_detail.startAnimation(mShowAction);
                    in_zf_detail.setVisibility(View.VISIBLE);
                    pop_ll_info.setVisibility(View.GONE);
                    break;

                case R.id.ll_pay_wx:
                    ll_pay_select.startAnimation(mHiddenAction);
                    ll_pay_select.setVisibility(View.GONE);
                    pop_ll_info.setVisibility(View.VISIBLE);
                    // Choosing WeChat closes the list, updates the row's label, text colour and
                    // icon, and records zf_type 1 for getOrder.
                    pop_tv_zf.setText("微信支付");
                    pop_tv_zf.setTextColor(context.getResources().getColor(R.color.tv_black));
                    img_zf_type.setImageResource(R.mipmap.ic_zf_wx);
                    zf_type = 1;
                    break;
                case R.id.ll_pay_zfb:
                    ll_pay_select.startAnimation(mHiddenAction);
                    ll_pay_select.setVisibility(View.GONE);
                    pop_ll_info.setVisibility(View.VISIBLE);
                    // Same as the WeChat case but records zf_type 2, which getOrder maps to the
                    // Alipay module code.
                    pop_tv_zf.setText("支付宝钱包");
                    pop_tv_zf.setTextColor(context.getResources().getColor(R.color.tv_black));
                    img_zf_type.setImageResource(R.mipmap.ic_zf_zfb);
                    zf_type = 2;
                    break;
                case R.id.pop_ll_zf_yl:

                    // This case only hides the list and changes the label; it does not change
                    // zf_type.
                    ll_pay_select.setVisibility(View.GONE);
                    pop_tv_zf.setText("网银支付");
                    break;
                case R.id.pop_tv_addr_select:
                    // The pickers are rebuilt before the picker panel is shown, so every opening
                    // starts again from the default selection.
                    getCityList();
                    //设置城市数据
                    in_add_addr.setVisibility(View.GONE);
                    in_addr_select.setVisibility(View.VISIBLE);
                    break;
                case R.id.img_add_id_1:
                    // The position tells the photo dialog which of the two ID image slots it was
                    // opened for (1 front, 2 back, per the upload prompts).
                    mPhotoDialog.setPos(1);
                    mPhotoDialog.show();
                    break;
                case R.id.img_add_id_2:
                    mPhotoDialog.setPos(2);
                    mPhotoDialog.show();
                    break;
                case R.id.pop_addr_ok:
                    Saveaddress();
                    break;
                case R.id.pop_msg_img_back:

                    in_message.startAnimation(mHiddenAction);
                    in_message.setVisibility(View.GONE);
                    pop_ll_info.setVisibility(View.VISIBLE);
                    break;
                case R.id.pop_btn_msg:
                    // msg is assigned before the empty check, so whatever was typed is kept;
                    // getOrder sends it as buyermsg whenever it is non-null.
                    msg = pop_edt_msg.getText().toString();
                    if (msg.isEmpty()) {
                        Showtosat("请输入留言");
                    } else {
                        in_message.startAnimation(mHiddenAction);
                        in_message.setVisibility(View.GONE);
                        pop_ll_info.setVisibility(View.VISIBLE);
                    }

                    break;
                case R.id.pop_id_back:
                    in_id_add.startAnimation(mHiddenAction);
                    in_id_add.setVisibility(View.GONE);
                    in_id_select.setVisibility(View.VISIBLE);
                    break;
                case R.id.footer_tv:

                    // The list footer starts a new address: info_addr is cleared so Saveaddress
                    // sends no "id" and the server treats it as new, and province_id is cleared so
                    // a region must be picked before saving.
                    in_add_addr.startAnimation(mShowAction);
                    in_add_addr.setVisibility(View.VISIBLE);
                    pop_ll_addr.setVisibility(View.GONE);
                    info_addr = null; province_id = null;
                    pop_edt_addr_name.setText("");
                    pop_edt_addr_ip.setText("");
                    pop_edt_addr_phone.setText("");

                    pop_tv_addr_select.setText("");
                    pop_edt_addr_detail.setText("");
                    break;
                case R.id.pop_ll_message:

                    in_message.startAnimation(mShowAction);
                    in_message.setVisibility(View.VISIBLE);
                    pop_ll_info.setVisibility(View.GONE);
                    break;
                case R.id.pop_img_addr_back:
                    in_add_addr.startAnimation(mHiddenAction);
                    in_add_addr.setVisibility(View.GONE);
                    pop_ll_addr.setVisibility(View.VISIBLE);
                    break;
                case R.id.pop_ll_id:
                    in_id_select.startAnimation(mShowAction);
                    in_id_select.setVisibility(View.VISIBLE);
                    pop_ll_info.setVisibility(View.GONE);
                    break;
                case R.id.pop_btn_ok:
                    // The bottom confirm button repeats the same address and payment-method checks
                    // as the confirm button on the price detail panel before creating the order.
                    if (add_id == null || add_id.equals("")) {
                        if (sales_type.equals("1")) {
                            Showtosat("请设置默认收货地址");
                        } else {
                            Showtosat("请设置收货地址");
                        }

                    } else {
                        if (zf_type == 0) {
                            Showtosat("请选择支付方式");
                        } else {
                            getOrder();
                        }
                    }

                    break;
                case R.id.footer_photo_id:
                    // RxPermissions asks for both permissions together and emits one Boolean, true
                    // only when both are granted, and only then is the ID upload panel opened.
                    new RxPermissions(context).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                in_id_add.startAnimation(mShowAction);
                                in_id_add.setVisibility(View.VISIBLE);
                                in_id_select.setVisibility(View.GONE);
                            } else {
                                Showtosat("您没有授权该权限，请在设置中打开授权");
                            }
                        }
                    });
                    break;
                case R.id.pop_rl_addr:

                    // Opens the saved address list; the row is hidden entirely for sales_type "1"
                    // by setShopData.
                    pop_ll_addr.startAnimation(mShowAction);
                    pop_ll_addr.setVisibility(View.VISIBLE);
                    pop_ll_info.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The host Activity, used to inflate layouts, to request permissions, to build the Alipay
     * PayTask and to start PaySucceedActivity.
     */
    private Activity context;
    private View view;
    /**
     * Footer inflated once and attached under the address list in InitData; its text view opens
     * the empty new-address form.
     */
    private View footerview_addr;
    /**
     * Footer attached under the ID card list; tapping it requests camera and storage permissions
     * before the upload panel opens.
     */
    private View footer_photo_id;
    private TextView tv_zf_msg;
    private View in_add_addr;
    private View in_addr_select;
    private LinearLayout ll_pay_select;
    private View in_zf_detail;
    private View in_id_select;
    private View in_id_add;
    private View in_message;
    private ImageView pop_img_clos, pop_id_back, img_add_id_1, img_add_id_2, pop_msg_img_back, pop_img_addr_back,
            pop_addr_img_back, pop_detail_img_back, pop_zf_img_back, img_zf_go, pop_id_img_back, img_zf_type;
    private TextView pop_tv_name, pop_tv_phone, pop_tv_addr, pop_tv_quan, pop_tv_you, pop_tv_zf,
            pop_tv_sb, pop_tv_xy, pop_tv_addr_select, pop_tv_id, tv_select_id, pop_addr_tv_ok;
    private EditText pop_edt_msg, edt_add_id, pop_edt_addr_name, pop_edt_addr_ip, pop_edt_addr_phone, pop_edt_addr_detail;
    private CheckBox pop_cb_ismy, pop_cb, pop_cb_addr_mr, pop_detail_cb;
    private LinearLayout pop_ll_id, ll_picker;
    private LinearLayout pop_ll_info, pop_ll_quan, pop_ll_you, pop_ll_zf, pop_ll_money, pop_ll_message, pop_ll_addr;
    /**
     * The Message.what value that alipay() posts and mHandler matches to recognise an Alipay
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;

    private RelativeLayout pop_rl_addr;
    private LinearLayout ll_pay_wx, ll_pay_zfb;
    private ListView pop_list_addr, pop_list_id;
    private Button pop_btn_ok, pop_addr_ok, btn_id_ok, pop_btn_msg, pop_btn_detail_ok;
    private TextView pop_tv_money, pop_tv_detial_price, pop_tv_detial_freight, pop_tv_detial_tax,
            pop_tv_detial_privilege, pop_tv_detial_freightname, pop_tv_detial_quan, pop_tv_detial_all,
            pop_tv_detial_sb, pop_tv_detial_xy;

    //滑动选择城市
    private LoopView picker_province, picker_city, picker_district;
    /**
     * Parsed once from the raw city resource and then reused; citys and districts hold the
     * children of the current province and city selections.
     */
    private List<CityInfo> Province;
    private List<CityInfo.City> districts;
    private List<CityInfo.CityChild> citys;
    /**
     * The *_id values are what Saveaddress posts; the plain names are only used for display in the
     * address form.
     */
    private String city_id, province, city, district, province_id, district_id;
    /**
     * img1 and img2 are the server-side images of a chosen ID card and are sent with the order,
     * while img_path_1 and img_path_2 are local file paths that uploadIDcard posts as files.
     */
    String img1, img2, img_path_1, img_path_2;
    /**
     * sales_type starts as "" so the equals checks in the click listener are safe on the setData
     * path, which never assigns it.
     */
    private String pid = "", cartid = "", count, value, stock_id, model_attr, store_id, type_code, sales_type = "";
    private List<IdCardlist> idcardlist;
    private Toast mToast;
    private TranslateAnimation mShowAction, mHiddenAction;
    private List<AddressInfo> list_addr;
    private PopAddrListAdapter adapter_addr;
    private PhotoIDAdapter mPhotoIDAdapter;
    private Dialog dialog;
    /**
     * add_id "" (or null) means no delivery address is selected; msg stays null until the message
     * panel is confirmed; title is the note typed for a new ID card upload.
     */
    private String add_id = "", msg, title;
    private PaymentInfo data;
    private HttpUtil httpUtil;
    /**
     * Chosen payment method: 0 none, 1 WeChat, 2 Alipay.
     */
    private int zf_type;
    /**
     * Item count for a direct purchase; count holds the same value as a string, or the caller's
     * string on the cart path.
     */
    private int num;
    //是否从详情页或购物车选购商品 进来的
    private int iscart;
    /**
     * Photo picker dialog supplied by the caller; this class only sets its slot position and shows
     * it.
     */
    PhotoDialog mPhotoDialog;
    /**
     * WeChat API used to send the PayReq; req is reused and refilled from each server reply.
     */
    private IWXAPI msgApi;
    private PayReq req;

    /**
     * Only inflates the layouts, hides the sub-panels and configures the window; finding the
     * remaining views and attaching listeners is deferred to InitData.
     */
    public ShopCarPopupWindow(Activity context, int iscart, PhotoDialog dialog) {
        this.context = context;
        this.iscart = iscart;
        mPhotoDialog = dialog;
        view = LayoutInflater.from(context).inflate(R.layout.pop_shopcar, null);
        footerview_addr = LayoutInflater.from(context).inflate(R.layout.footer_add_addr, null);
        footer_photo_id = LayoutInflater.from(context).inflate(R.layout.footer_photo, null);
        in_add_addr = view.findViewById(R.id.in_add_addr);
        in_add_addr.setVisibility(View.GONE);
        in_addr_select = view.findViewById(R.id.in_addr_select);
        in_addr_select.setVisibility(View.GONE);
        ll_pay_select = (LinearLayout) view.findViewById(R.id.ll_pay_select);
        ll_pay_select.setVisibility(View.GONE);
        in_zf_detail = view.findViewById(R.id.in_zf_detail);
        in_zf_detail.setVisibility(View.GONE);
        in_id_select = view.findViewById(R.id.in_id_select);
        in_id_select.setVisibility(View.GONE);
        in_id_add = view.findViewById(R.id.in_id_add);
        in_id_add.setVisibility(View.GONE);
        in_message = view.findViewById(R.id.in_message);
        in_message.setVisibility(View.GONE);
        // Slides a panel in from the right: x moves from one full width of the view (1.0 relative
        // to self) to 0 over 400 ms, with no vertical movement.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(400);
        // Reverse of mShowAction: the panel moves from 0 to one full width to the right over 400
        // ms.
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(400);
        setContentView(view);
        // Full width and content height, focusable so the EditTexts inside can receive keyboard
        // input.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // A mostly transparent dark ColorDrawable is set as the window background.
        setBackgroundDrawable(new ColorDrawable(0x20000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  //像系统中一样，输入法弹出时，activity 被压缩显示
    }

    /**
     * Finds every view, attaches the shared click listener, and creates the loading dialog, the
     * WeChat API, both list adapters and the HttpUtil. setData and setShopData call it once, using
     * a null pop_img_clos as the not-yet-initialised flag.
     */
    private void InitData() {
        pop_img_clos = (ImageView) view.findViewById(R.id.pop_img_clos);

        pop_tv_name = (TextView) view.findViewById(R.id.pop_tv_name);
        pop_tv_phone = (TextView) view.findViewById(R.id.pop_tv_phone);
        pop_tv_addr = (TextView) view.findViewById(R.id.pop_tv_addr);
        pop_tv_quan = (TextView) view.findViewById(R.id.pop_tv_quan);
        pop_tv_you = (TextView) view.findViewById(R.id.pop_tv_you);
        pop_tv_zf = (TextView) view.findViewById(R.id.pop_tv_zf);
        pop_tv_money = (TextView) view.findViewById(R.id.pop_tv_money);
        pop_tv_sb = (TextView) view.findViewById(R.id.pop_tv_sb);
        pop_tv_xy = (TextView) view.findViewById(R.id.pop_tv_xy);
        pop_tv_id = (TextView) view.findViewById(R.id.pop_tv_id);

        pop_cb_ismy = (CheckBox) view.findViewById(R.id.pop_cb_ismy);
        pop_cb = (CheckBox) view.findViewById(R.id.pop_cb);

        pop_btn_ok = (Button) view.findViewById(R.id.pop_btn_ok);

        pop_ll_info = (LinearLayout) view.findViewById(R.id.pop_ll_info);
        pop_ll_quan = (LinearLayout) view.findViewById(R.id.pop_ll_quan);
        pop_ll_you = (LinearLayout) view.findViewById(R.id.pop_ll_you);
        pop_ll_zf = (LinearLayout) view.findViewById(R.id.pop_ll_zf);
        pop_ll_money = (LinearLayout) view.findViewById(R.id.pop_ll_money);
        pop_rl_addr = (RelativeLayout) view.findViewById(R.id.pop_rl_addr);
        pop_ll_id = (LinearLayout) view.findViewById(R.id.pop_ll_id);
        pop_ll_message = (LinearLayout) view.findViewById(R.id.pop_ll_message);
        pop_addr_img_back = (ImageView) view.findViewById(R.id.pop_addr_img_back);
        pop_ll_addr = (LinearLayout) view.findViewById(R.id.pop_ll_addr);
        pop_list_addr = (ListView) view.findViewById(R.id.pop_list_addr);
        // The footer is added before setAdapter is called, which older Android versions require
        // for ListView footers.
        pop_list_addr.addFooterView(footerview_addr);
        TextView footer_tv = (TextView) footerview_addr.findViewById(R.id.footer_tv);
        footer_tv.setOnClickListener(click);
        ll_pay_wx = (LinearLayout) view.findViewById(R.id.ll_pay_wx);
        ll_pay_zfb = (LinearLayout) view.findViewById(R.id.ll_pay_zfb);
        img_zf_type = (ImageView) view.findViewById(R.id.img_zf_type);
        img_zf_go = (ImageView) view.findViewById(R.id.img_zf_go);
        tv_zf_msg = (TextView) view.findViewById(R.id.tv_zf_msg);
        pop_zf_img_back = (ImageView) view.findViewById(R.id.pop_zf_img_back);
        ll_pay_wx.setOnClickListener(click);
        ll_pay_zfb.setOnClickListener(click);
        //收货地址页
        pop_img_addr_back = (ImageView) in_add_addr.findViewById(R.id.pop_img_addr_back);
        pop_edt_addr_name = (EditText) in_add_addr.findViewById(R.id.pop_edt_addr_name);
        pop_edt_addr_ip = (EditText) in_add_addr.findViewById(R.id.pop_edt_addr_ip);
        pop_edt_addr_phone = (EditText) in_add_addr.findViewById(R.id.pop_edt_addr_phone);

        pop_edt_addr_detail = (EditText) in_add_addr.findViewById(R.id.pop_edt_addr_detail);
        pop_tv_addr_select = (TextView) in_add_addr.findViewById(R.id.pop_tv_addr_select);
        pop_addr_ok = (Button) in_add_addr.findViewById(R.id.pop_addr_ok);
        pop_cb_addr_mr = (CheckBox) in_add_addr.findViewById(R.id.pop_cb_addr_mr);

        pop_addr_tv_ok = (TextView) in_addr_select.findViewById(R.id.pop_addr_tv_ok);

        ll_picker = (LinearLayout) in_addr_select.findViewById(R.id.ll_picker);
        //展示支付详情
        pop_detail_img_back = (ImageView) in_zf_detail.findViewById(R.id.pop_detail_img_back);
        pop_tv_detial_price = (TextView) in_zf_detail.findViewById(R.id.pop_tv_detial_price);
        pop_tv_detial_freight = (TextView) in_zf_detail.findViewById(R.id.pop_tv_detial_freight);
        pop_tv_detial_privilege = (TextView) in_zf_detail.findViewById(R.id.pop_tv_detial_privilege);
        pop_tv_detial_freightname = (TextView) in_zf_detail.findViewById(R.id.pop_tv_detial_freightname);
        pop_tv_detial_quan = (TextView) in_zf_detail.findViewById(R.id.pop_tv_detial_quan);
        pop_tv_detial_tax = (TextView) in_zf_detail.findViewById(R.id.pop_tv_detial_tax);

        pop_tv_detial_all = (TextView) in_zf_detail.findViewById(R.id.pop_tv_detial_all);
        pop_tv_detial_sb = (TextView) in_zf_detail.findViewById(R.id.pop_tv_detial_sb);
        pop_tv_detial_xy = (TextView) in_zf_detail.findViewById(R.id.pop_tv_detial_xy);
        pop_btn_detail_ok = (Button) in_zf_detail.findViewById(R.id.pop_btn_detail_ok);
        //身份证选择页
        pop_id_img_back = (ImageView) in_id_select.findViewById(R.id.pop_id_img_back);
        pop_list_id = (ListView) in_id_select.findViewById(R.id.pop_list_id);
        pop_list_id.addFooterView(footer_photo_id);
        tv_select_id = (TextView) in_id_select.findViewById(R.id.tv_select_id);
        // Html.fromHtml lets one phrase of the notice be coloured red through a font tag.
        tv_select_id.setText(Html.fromHtml("购买直邮（行邮）商品，需正确上传身份证<font color='#f72d43'>正反面</font>照片，照片必须和收货人身份信息一致，以便海关审核，如因照片上传错误，无法处理退款请求！"));
        LinearLayout footer_photo_id_ll = (LinearLayout) footer_photo_id.findViewById(R.id.footer_photo_id);
        footer_photo_id_ll.setOnClickListener(click);
        //身份证上传页
        pop_id_back = (ImageView) in_id_add.findViewById(R.id.pop_id_back);
        img_add_id_1 = (ImageView) in_id_add.findViewById(R.id.img_add_id_1);
        img_add_id_2 = (ImageView) in_id_add.findViewById(R.id.img_add_id_2);
        btn_id_ok = (Button) in_id_add.findViewById(R.id.btn_id_ok);
        edt_add_id = (EditText) in_id_add.findViewById(R.id.edt_add_id);
        //留言页
        pop_msg_img_back = (ImageView) in_message.findViewById(R.id.pop_msg_img_back);
        pop_edt_msg = (EditText) in_message.findViewById(R.id.pop_edt_msg);
        pop_btn_msg = (Button) in_message.findViewById(R.id.pop_btn_msg);
        View dialog_loading = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // Shown before each network request and dismissed first thing in listener_http, whatever
        // the reply.
        dialog = new Dialog(context, R.style.xlg_loading_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialog_loading);
        msgApi = WXAPIFactory.createWXAPI(context, null);
        req = new PayReq();
        // The app id registered here is replaced by the appid from the server reply when a WeChat
        // payment starts.
        msgApi.registerApp("YOUR_WX_APP_ID");
        list_addr = new ArrayList<>();
        // The adapter holds the same list_addr instance, so later clear and addAll calls followed
        // by notifyDataSetChanged are enough to refresh the list.
        adapter_addr = new PopAddrListAdapter(context, list_addr);
        adapter_addr.setClick_bj(click_bj);
        pop_list_addr.setAdapter(adapter_addr);

        pop_list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an address stores its id and then asks the server to switch to it; the
                // reply (type 9) returns to the main page and re-requests the payment totals for
                // the new address.
                add_id = list_addr.get(position).add_id;
                Changeaddress();
            }
        });
        idcardlist = new ArrayList<>();
        pop_list_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a stored ID card sets img1 and img2 for getOrder and shows the card's
                // title on the main page row.
                img1 = idcardlist.get(position).img1;
                img2 = idcardlist.get(position).img2;
                pop_tv_id.setText(idcardlist.get(position).title);
                in_id_select.setVisibility(View.GONE);
                pop_ll_info.setVisibility(View.VISIBLE);
            }
        });
        // Every HttpPost passes an integer type that comes back unchanged to listener_http, which
        // is how replies are told apart.
        httpUtil = new HttpUtil(context, listener_http);

        pop_img_clos.setOnClickListener(click);
        pop_ll_you.setOnClickListener(click);
        pop_ll_zf.setOnClickListener(click);
        pop_ll_money.setOnClickListener(click);
        pop_tv_sb.setOnClickListener(click);
        pop_tv_xy.setOnClickListener(click);
        pop_rl_addr.setOnClickListener(click);
        pop_btn_ok.setOnClickListener(click);

        pop_addr_img_back.setOnClickListener(click);

        pop_addr_tv_ok.setOnClickListener(click);
        pop_img_addr_back.setOnClickListener(click);
        pop_tv_addr_select.setOnClickListener(click);

        pop_zf_img_back.setOnClickListener(click);

        pop_detail_img_back.setOnClickListener(click);
        pop_tv_detial_sb.setOnClickListener(click);
        pop_tv_detial_xy.setOnClickListener(click);
        pop_btn_detail_ok.setOnClickListener(click);

        pop_addr_ok.setOnClickListener(click);
        pop_cb_ismy.setOnClickListener(click);

        pop_id_img_back.setOnClickListener(click);
        pop_id_back.setOnClickListener(click);
        img_add_id_1.setOnClickListener(click);
        img_add_id_2.setOnClickListener(click);
        btn_id_ok.setOnClickListener(click);

        pop_ll_id.setOnClickListener(click);
        pop_msg_img_back.setOnClickListener(click);
        pop_btn_msg.setOnClickListener(click);
        pop_ll_message.setOnClickListener(click);

    }

    /**
     * Edit callback from the address adapter: fills the form from the chosen record and keeps it
     * in info_addr so Saveaddress sends its id and the server updates that record. The region ids
     * are copied too, so saving works without reopening the picker.
     */
    private onbjclick click_bj = new onbjclick() {
        @Override
        public void click(int position) {
            pop_ll_addr.setVisibility(View.GONE);
            in_add_addr.setVisibility(View.VISIBLE);
            info_addr = list_addr.get(position);
            province_id = info_addr.provinceid; city_id = info_addr.city; district_id = info_addr.county;
            pop_edt_addr_name.setText(info_addr.real_name);
            pop_edt_addr_ip.setText(info_addr.body_card_number);
            pop_edt_addr_phone.setText(info_addr.telphone);
            pop_tv_addr_select.setText(info_addr.provinceid_name + "    " + list_addr.get(position).city_name + "    " + list_addr.get(position).county_name);
            pop_edt_addr_detail.setText(info_addr.address);
        }
    };
    /**
     * The address being edited, or null when the form is for a new address.
     */
    AddressInfo info_addr;

    /**
     * Entry point for the cart path: stores the order parameters, fills the totals, address list,
     * default address and ID card section. It is also called again from the type 8 reply with
     * fresh PaymentInfo after the address changes.
     */
    public void setData(PaymentInfo data, String pid, String cartid, String store_id, String type_code, String count) {
        if (pop_img_clos == null) {
            InitData();
        }
        this.data = data;
        this.store_id = store_id;
        this.type_code = type_code;
        this.count = count;
        this.pid = pid;
        this.cartid = cartid;
        // Kept separately because Payment posts it when totals are recomputed.
        total = data.total;
        //设置优惠 不能提供
        pop_ll_you.setVisibility(View.GONE);
        //设置总金额
        SetMoney();
        //地址选择 如果地址为空 则页面显示暂无地址
        if (data.shiplist.size() == 0) {
            // With an empty shipping list the name shows "not added" and add_id keeps its previous
            // value.
            pop_tv_name.setText("未添加");
        } else {
            list_addr.clear();
            list_addr.addAll(data.shiplist);
            adapter_addr.notifyDataSetChanged();
            // Every entry is scanned; if several are marked default the last one wins, and if none
            // is, add_id keeps its previous value.
            for (int i = 0; i < list_addr.size(); i++) {
                if (list_addr.get(i).is_default.equals("1")) {//设置默认地址
                    add_id = list_addr.get(i).add_id;
                    pop_tv_phone.setText(list_addr.get(i).telphone);
                    pop_tv_name.setText(list_addr.get(i).real_name);
                    pop_tv_addr.setText(list_addr.get(i).city_name + "  " + list_addr.get(i).county_name + "  " + list_addr.get(i).address);
                }
            }
        }

        //身份证页面选择
        if (data.producttype != null && data.producttype.equals("3")) {
            pop_ll_id.setVisibility(View.VISIBLE);
        } else {
            pop_ll_id.setVisibility(View.GONE);
        }
        // The stored cards are replaced only when the server sends a list; a null list leaves the
        // previous entries in place.
        if (data.idcardlist != null) {
            idcardlist.clear();
            idcardlist.addAll(data.idcardlist);
        }
        // A new adapter is built on every call, bound to the same idcardlist instance that the
        // type 7 reply appends to.
        mPhotoIDAdapter = new PhotoIDAdapter(context, idcardlist, dialog);
        pop_list_id.setAdapter(mPhotoIDAdapter);
    }

    /**
     * Entry point for the direct purchase path. Every key read here must be present, since each
     * value is dereferenced, and "count" must hold an Integer for the cast; the type 8 reply
     * rebuilds a map in exactly this shape, with num as the count. Example: count 2 gives num 2
     * and count "2".
     */
    void setShopData(PaymentInfo data, Map<String, Object> map) {
        if (pop_img_clos == null) {
            InitData();
        }
        this.data = data;
        total = data.total;
        num = (int) map.get("count");
        count = num + "";
        pid = map.get("pid").toString();
        value = map.get("value").toString();
        stock_id = map.get("stock_id").toString();
        model_attr = map.get("model_attr").toString();
        store_id = map.get("store_id").toString();
        type_code = map.get("type_code").toString();
        sales_type = map.get("sales_type").toString();
        // With sales_type "1" the address row is hidden, so only a default address from shiplist
        // can supply add_id.
        if (sales_type.equals("1")) {
            pop_rl_addr.setVisibility(View.GONE);
        }

        //设置优惠 不能提供
        pop_ll_you.setVisibility(View.GONE);
        //设置总金额
        SetMoney();
        //地址选择 如果地址为空 则页面显示暂无地址
        if (data.shiplist.size() == 0) {
            pop_tv_name.setText("未添加");
        } else {
            list_addr.clear();
            list_addr.addAll(data.shiplist);
            adapter_addr.notifyDataSetChanged();
            for (int i = 0; i < list_addr.size(); i++) {
                if (list_addr.get(i).is_default.equals("1")) {//设置默认地址
                    add_id = list_addr.get(i).add_id;
                    pop_tv_phone.setText(list_addr.get(i).telphone);
                    pop_tv_name.setText(list_addr.get(i).real_name);
                    pop_tv_addr.setText(list_addr.get(i).city_name + "  " + list_addr.get(i).county_name + "  " + list_addr.get(i).address);
                }
            }
        }

        //身份证页面选择
        if (data.producttype != null && data.producttype.equals("3")) {
            pop_ll_id.setVisibility(View.VISIBLE);
        } else {
            pop_ll_id.setVisibility(View.GONE);
        }
        if (data.idcardlist != null) {
            idcardlist.clear();
            idcardlist.addAll(data.idcardlist);
        }
        mPhotoIDAdapter = new PhotoIDAdapter(context, idcardlist, dialog);
        pop_list_id.setAdapter(mPhotoIDAdapter);
    }

    /**
     * Copies the server amounts into the detail panel and the bottom total as given, only
     * prefixing the currency sign; for example a total of "99.00" shows as "￥99.00" in both
     * places.
     */
    private void SetMoney() {
        if (data.msg != null)
            tv_zf_msg.setText(data.msg);
        pop_tv_detial_price.setText("￥" + data.product_total);
        pop_tv_detial_privilege.setText("￥" + data.sale_price);
        pop_tv_detial_tax.setText("￥" + data.tax);
        pop_tv_detial_quan.setText("￥" + data.coupon_price);
        // A null or empty coupon shows "no usable coupon" instead.
        if (data.coupon != null && !data.coupon.equals("")) {
            pop_tv_quan.setText(data.coupon);
        } else {
            pop_tv_quan.setText("无可用优惠券");
        }
        pop_tv_detial_freightname.setText("运费" + "");
        pop_tv_detial_freight.setText("￥" + data.shippingmoney);

        pop_tv_detial_all.setText("￥" + data.total);
        pop_tv_money.setText("￥" + data.total);
    }

    /**
     * Public hook for the photo flow: stores the local path that uploadIDcard will send as the
     * front image and previews it with Glide.
     */
    public void setimg_path_1(String img_path) {
        this.img_path_1 = img_path;
        Glide.with(context).load(img_path).fitCenter().crossFade().into(img_add_id_1);
    }

    /**
     * Same as setimg_path_1, for the back image slot.
     */
    public void setimg_path_2(String img_path) {
        this.img_path_2 = img_path;
        Glide.with(context).load(img_path).fitCenter().crossFade().into(img_add_id_2);
    }

    /**
     * Rebuilds the three wheel pickers with ids 1, 2 and 3, which listener_numpic switches on. The
     * province list is parsed from the "data" array of the raw city resource only the first time;
     * the picker then starts at index 30 and cascades to the first city and district. If parsing
     * fails or the list has 30 or fewer entries, the exception is printed and the pickers are left
     * without data.
     */
    private void getCityList() {
        ll_picker.removeAllViews();
        ll_picker.removeAllViewsInLayout();
        picker_province = new LoopView(context);
        picker_province.setId(1);
        picker_city = new LoopView(context);
        picker_city.setId(2);
        picker_district = new LoopView(context);
        picker_district.setId(3);
        ll_picker.addView(picker_province);
        ll_picker.addView(picker_city);
        ll_picker.addView(picker_district);
        picker_province.setListener(listener_numpic);
        picker_city.setListener(listener_numpic);
        picker_district.setListener(listener_numpic);
        try {
            if (Province == null) {
                // This local data is the raw JSON text and shadows the PaymentInfo field of the
                // same name.
                String data = readLocalJson(context);
                JSONObject jsondata = new JSONObject(data);
                String json = jsondata.optString("data");
                Province = JsonUtils.fromJsonArray(json, CityInfo.class);
            }
            List<String> arrayList = new ArrayList<>();
            for (int i = 0; i < Province.size(); i++) {
                arrayList.add(Province.get(i).name);
            }
            // The default selection is set in the fields as well as the picker, so pressing OK
            // without scrolling still yields a complete province, city and district.
            citys = Province.get(30).data;
            province_id = Province.get(30).id;
            province = Province.get(30).name;
            picker_province.setArrayList(arrayList);
            picker_province.setNotLoop();
            picker_province.setPosition(30);
            picker_province.setTextSize(20);
            setCityData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the city wheel from citys and resets the city to the first entry, then cascades to
     * setdistrict; citys must be non-empty or get(0) throws.
     */
    private void setCityData() {
        List<String> arrayList = new ArrayList<>();
        for (int i = 0; i < citys.size(); i++) {
            arrayList.add(citys.get(i).name);
        }
        districts = citys.get(0).data;
        city_id = citys.get(0).id;
        city = citys.get(0).name;
        picker_city.setArrayList(arrayList);
        picker_city.setNotLoop();
        picker_city.setPosition(0);
        picker_city.setTextSize(20);
        setdistrict();
    }

    /**
     * Fills the district wheel from districts and selects the first entry; districts must be
     * non-empty.
     */
    private void setdistrict() {
        List<String> arrayList = new ArrayList<>();
        for (int i = 0; i < districts.size(); i++) {
            arrayList.add(districts.get(i).name);
        }
        district_id = districts.get(0).id;
        district = districts.get(0).name;
        picker_district.setArrayList(arrayList);
        picker_district.setNotLoop();
        picker_district.setPosition(0);
        picker_district.setTextSize(20);
    }

    /**
     * 保存收货地址
     */
    private void Saveaddress() {
        // Fields are checked in order (name, ID number, phone, detail, region) and only the first
        // missing one is reported. The region check looks at province_id only; city_id and
        // district_id come from the picker defaults or from the record being edited.
        String name = pop_edt_addr_name.getText().toString();
        String idNumber = pop_edt_addr_ip.getText().toString();
        String phone = pop_edt_addr_phone.getText().toString();
        int is_mr = pop_cb_addr_mr.isChecked() ? 1 : 0;
        String detail = pop_edt_addr_detail.getText().toString();
        if (name.isEmpty()) {
            Showtosat("请填写收件人姓名");
        } else if (idNumber.isEmpty()) {
            Showtosat("请填写身份证号");
        } else if (phone.isEmpty()) {
            Showtosat("请填写收件人电话");
        } else if (detail.isEmpty()) {
            Showtosat("请填写详细收货地址");
        } else if (province_id == null || province_id.isEmpty()) {
            Showtosat("请选择所在区域");
        } else {
            // Posted as type 0; a successful reply shows the address list again and reloads it
            // through getAddr.
            RequestParams params = new RequestParams("https://app.shop-api.example/Members-saveaddress");
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
            params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
            params.addBodyParameter("real_name", name);
            params.addBodyParameter("body_card_number", idNumber);
            params.addBodyParameter("provinceid", province_id);
            params.addBodyParameter("city", city_id);
            params.addBodyParameter("county", district_id);
            params.addBodyParameter("telphone", phone);
            params.addBodyParameter("is_default", is_mr + "");
            params.addBodyParameter("address", detail);
            // The id is sent only when editing, so the same request either updates or creates an
            // address.
            if (info_addr != null)
                params.addBodyParameter("id", info_addr.add_id);
            dialog.show();
            httpUtil.HttpPost(0, params);
        }
    }

    /**
     * 提交订单
     */

    private void getOrder() {
        // Builds the order request from the fields set by setData or setShopData plus the user's
        // choices, then posts it as type 1; the reply carries orders_id, which starts the payment
        // request.
        RequestParams params = new RequestParams("https://app.shop-api.example/Cart-addorder");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("pid", pid);
        params.addBodyParameter("iscart", iscart + "");
        params.addBodyParameter("store_id", store_id);
        params.addBodyParameter("type_code", type_code);
        params.addBodyParameter("add_id", add_id);
        params.addBodyParameter("test", "测试");
        if (msg != null)
            params.addBodyParameter("buyermsg", msg);
        // zf_type is at least 1 here because both confirm buttons check it first, so one of the
        // two branches runs.
        if (zf_type == 1) {
            params.addBodyParameter("payment_method", "微信支付");
            params.addBodyParameter("payment_module_code", "wxpayapp");
        } else if (zf_type == 2) {
            params.addBodyParameter("payment_method", "支付宝支付");
            params.addBodyParameter("payment_module_code", "alipayw");
        }
        // Direct purchase sends the item details, while a cart order identifies the items by
        // cartid.
        if (iscart == 0) {
            params.addBodyParameter("count", num + "");
            params.addBodyParameter("value", value);
            params.addBodyParameter("stock_id", stock_id);
            params.addBodyParameter("model_attr", model_attr);
        } else {
            params.addBodyParameter("cartid", cartid);
        }
        // For producttype "3" the order is held back until an ID card has been picked; the loading
        // dialog is only shown when the request is actually posted.
        if (data.producttype != null && data.producttype.equals("3")) {
            if (img1 == null || img1.equals("")) {
                Showtosat("请选择身份证照片");
            } else {
                params.addBodyParameter("img1", img1);
                params.addBodyParameter("img2", img2);
                dialog.show();
                httpUtil.HttpPost(1, params);
            }
        } else {
            dialog.show();
            httpUtil.HttpPost(1, params);
        }
    }

    /**
     * 上传身份证照片
     */
    private void uploadIDcard() {
        // The request is built before validation but posted only if both photos and a note exist.
        // Reply type 7 adds the new card to the list.
        title = edt_add_id.getText().toString();
        RequestParams params = new RequestParams("https://app.shop-api.example/Cart-upload_IDcard");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        if (img_path_1 == null || img_path_1.equals("")) {
            Showtosat("请选择身份证正面照片");
        } else if (img_path_2 == null || img_path_2.equals("")) {
            Showtosat("请选择身份证反面照片");
        } else if (title.isEmpty()) {
            Showtosat("请输入备注");
        } else {
            Log.i("TAG", "img_path_1==" + img_path_1 + "----img_path_2===" + img_path_2);
            // Both local paths are sent as file parts so the images are uploaded with the note.
            params.addBodyParameter("img1", new File(img_path_1));
            params.addBodyParameter("img2", new File(img_path_2));
            params.addBodyParameter("title", title);
            dialog.show();
            httpUtil.HttpPost(7, params);
        }
    }

    private void gotoWeixinPay(String orderId) {
        // Asks the server for WeChat pay parameters for the created order; reply type 4 fills req
        // and sends it to the WeChat client.
        RequestParams params = new RequestParams("https://app.shop-api.example/Cart-apppay");
        params.addBodyParameter("id", orderId);
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("first_pay", "1");
        params.addBodyParameter("paycode", "weixin");
        dialog.show();
        httpUtil.HttpPost(4, params);
    }

    /**
     * 支付宝支付
     *
     * @param orderId
     */
    private void gotoAliPay(String orderId) {
        // Same endpoint as the WeChat request but with paycode "alipay"; reply type 5 carries the
        // order string passed to the Alipay SDK.
        RequestParams params = new RequestParams("https://app.shop-api.example/Cart-apppay");
        params.addBodyParameter("id", orderId);
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("first_pay", "1");
        params.addBodyParameter("paycode", "alipay");
        dialog.show();
        httpUtil.HttpPost(5, params);
    }

    /**
     * 获取地址列表
     */
    private void getAddr() {
        // Reloads the saved addresses after a save; reply type 6 replaces list_addr.
        RequestParams params = new RequestParams("https://app.shop-api.example/Members-addresslist");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        dialog.show();
        httpUtil.HttpPost(6, params);
    }

    /**
     * 切换为选中地址
     */
    private void Changeaddress() {
        // Tells the server which address the order uses; reply type 9 then calls Payment to
        // recompute the totals.
        RequestParams params = new RequestParams("https://app.shop-api.example/cart-getaddress");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("add_id", add_id);
        dialog.show();
        httpUtil.HttpPost(9, params);
    }

    /**
     * Order total from the last PaymentInfo, sent back by Payment when totals are recomputed.
     */
    public String total;

    /**
     * 获取支付信息
     */
    private void Payment() {
        // Posted as type 8. The count is num on the direct purchase path and the stored string on
        // the cart path, and the reply is fed back into setShopData or setData to refresh every
        // amount.
        RequestParams params = new RequestParams("https://app.shop-api.example/Cart-newchecked_payment");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("total", total);
        params.addBodyParameter("pid", pid);
        params.addBodyParameter("count", iscart == 0 ? num + "" : count);
        params.addBodyParameter("store_id", store_id);
        params.addBodyParameter("type_code", type_code);
        params.addBodyParameter("sale_price", "0");
        params.addBodyParameter("iscart", iscart + "");
        params.addBodyParameter("sales_type", sales_type);
        if (iscart == 0) {
            params.addBodyParameter("value", value);
            params.addBodyParameter("stock_id", stock_id);
            params.addBodyParameter("model_attr", model_attr);
            Log.i("TAG", "value======" + value);
        } else {
            params.addBodyParameter("cartid", cartid);
        }
        dialog.show();
        httpUtil.HttpPost(8, params);
    }



    /**
     * Single reply handler for every request. The loading dialog is closed first; a reply counts
     * as success when the integer "status" is 1 or the string "code" is "1", and any other reply
     * shows its "msg". Parse and other exceptions are only printed, so a failure leaves the UI as
     * it was.
     */
    private HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String info) {
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject(info);
                if (object.optInt("status") == 1 || object.optString("code").equals("1")) {
                    switch (type) {
                        case 0:
                            // Address saved: go back to the list panel and reload it.
                            Showtosat("保存成功");
                            pop_ll_addr.setVisibility(View.VISIBLE);
                            in_add_addr.setVisibility(View.GONE);
                            getAddr();
                            break;
                        case 1:
                            JSONObject jsonObject = object.optJSONObject("data");
                            // The new order's id is passed to the payment request matching
                            // zf_type.
                            String id = jsonObject.optString("orders_id");

                            if (zf_type == 1) {//微信支付
                                gotoWeixinPay(id);
                            } else if (zf_type == 2) {
                                gotoAliPay(id);
                            }
                            break;
                        case 4:
                            // req is filled from the server reply; packageValue is always
                            // "Sign=WXPay". If sendReq returns false the user is told WeChat is
                            // not installed, and the popup is closed either way.
                            WXPayBean data_wx = JsonUtils.fromJsonObjct(object.optString("data"), WXPayBean.class);
                            req.appId = data_wx.appid;
                            req.partnerId = data_wx.partnerid;
                            req.prepayId = data_wx.prepayid;
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = data_wx.noncestr;
                            req.timeStamp = data_wx.timestamp;
                            req.sign = data_wx.sign;

                            msgApi.registerApp(data_wx.appid);
                            if (!msgApi.sendReq(req)) Showtosat("您还未安装微信客户端");
                            dismiss();
                            break;
                        case 5:
                            // Unlike the other cases, the whole reply is parsed into AliPayBean,
                            // and its data field is the order string for the SDK.
                            AliPayBean data_ali = JsonUtils.fromJsonObjct(info, AliPayBean.class);
                            alipay(data_ali.data);
                            break;
                        case 6:
                            // The new list is copied into the adapter's own list instance.
                            List<AddressInfo> addr_data = JsonUtils.fromJsonArray(object.optString("data"), AddressInfo.class);

                            list_addr.clear();
                            list_addr.addAll(addr_data);
                            adapter_addr.notifyDataSetChanged();
                            break;
                        case 7:
                            Showtosat("保存成功");
                            // The server returns the stored image names and id; the note typed
                            // earlier is reused as the title, the entry is appended to the list,
                            // and the preview bitmaps are recycled.
                            JSONObject jsonObject_id = object.optJSONObject("data");
                            IdCardlist idcardlist_add = new IdCardlist();
                            idcardlist_add.img1 = jsonObject_id.optString("img1");
                            idcardlist_add.img2 = jsonObject_id.optString("img2");
                            idcardlist_add.id = jsonObject_id.optString("id");
                            idcardlist_add.title = title;

                            idcardlist.add(idcardlist_add);
                            mPhotoIDAdapter.notifyDataSetChanged();
                            releaseImageViewResource(img_add_id_1);
                            releaseImageViewResource(img_add_id_2);
                            in_id_add.setVisibility(View.GONE);
                            in_id_select.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            //实例data
                            PaymentInfo data_pay = JsonUtils.fromJsonObjct(object.optString("data"), PaymentInfo.class);
                            if (iscart == 0) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("pid", pid);
                                map.put("count", num);
                                map.put("allprice", total);
                                map.put("value", value);
                                map.put("stock_id", stock_id);
                                map.put("model_attr", model_attr);
                                map.put("store_id", store_id);
                                map.put("type_code", type_code);
                                map.put("sales_type", sales_type);

                                setShopData(data_pay, map);
                            } else {
                                setData(data_pay, pid, cartid, store_id, type_code, count);
                            }
                            break;
                        case 9:
                            // The address switch succeeded: return to the main page and recompute
                            // the totals for it.
                            pop_ll_info.setVisibility(View.VISIBLE);
                            pop_ll_addr.setVisibility(View.GONE);
                            Payment();
                            break;
                    }
                } else {
                    Showtosat(object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the result string
     * is handed to mHandler under SDK_PAY_FLAG. The second argument true asks the SDK to show its
     * loading indicator.
     */
    private void alipay(final String payInfo) {
        System.out.println("启动了支付宝收银台");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string; only its resultStatus decides the
                    // message shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功

                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Showtosat("支付成功");
                        // On status 9000 the app-wide flag is set and PaySucceedActivity is
                        // opened; 8000, 4000, 6001 and 6002 get their own messages, and any other
                        // status is reported as a failed payment.
                        MyApplication.shopcar_iscange = true;
                        Intent intent = new Intent(context, PaySucceedActivity.class);
                        context.startActivity(intent);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Showtosat("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Showtosat("支付失败");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Showtosat("支付取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Showtosat("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs for every message, so the popup always closes once an Alipay result arrives.
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        pop_ll_info.setVisibility(View.VISIBLE);
        pop_ll_addr.setVisibility(View.GONE);
        in_add_addr.setVisibility(View.GONE);
        in_addr_select.setVisibility(View.GONE);
        ll_pay_select.setVisibility(View.GONE);
        in_zf_detail.setVisibility(View.GONE);
        in_id_select.setVisibility(View.GONE);
        in_id_add.setVisibility(View.GONE);
        releaseImageViewResource(img_add_id_1);
        releaseImageViewResource(img_add_id_2);
        list_addr.clear();
    }

    /**
     * Keeps the three wheels consistent: a new province reloads cities and a new city reloads
     * districts, each defaulting to the first child, while a district change only updates itself.
     */
    private LoopListener listener_numpic = new LoopListener() {
        @Override
        public void onItemSelect(LoopView loopView, int item) {
            switch (loopView.getId()) {
                case 1:
                    // setCityData reads only citys, so updating the province id and name after it
                    // makes no difference to the cascade.
                    citys = Province.get(item).data;
                    setCityData();
                    province_id = Province.get(item).id;
                    province = Province.get(item).name;
                    break;
                case 2:
                    districts = citys.get(item).data;
                    city_id = citys.get(item).id;
                    city = citys.get(item).name;
                    setdistrict();
                    break;
                case 3:
                    district_id = districts.get(item).id;
                    district = districts.get(item).name;
                    break;

            }
        }
    };

    /**
     * Frees the bitmap behind an ImageView when it is a BitmapDrawable that has not been recycled
     * yet; other drawables and null views are left untouched.
     */
    private static void releaseImageViewResource(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Reads the whole raw city resource into one buffer sized by available() and decodes it as
     * UTF-8; on an IOException the trace is printed and an empty string is returned.
     */
    private static String readLocalJson(Context context) {
        String jsonString = "";
        try {
            InputStream is = context.getResources().openRawResource(R.raw.city);
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * One Toast is created and then reused, so a new message replaces the text of the current
     * toast instead of queueing another; the application context is used for it.
     */
    public void Showtosat(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Callback the address adapter uses for its edit action; position indexes into list_addr.
     */
    public interface onbjclick {
        void click(int position);
    }
}
