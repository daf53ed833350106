/*
 * Shows a bottom sheet for choosing a product's attribute combination and quantity, then either
 * adds it to the cart or starts a direct purchase. setData loads the attributes and price/stock
 * combinations. It and the adapter's select callback keep product_attr, value, price,
 * product_number and stock_id in step through setViewData. The confirm button sends one of two
 * POSTs through the shared HttpUtil, tagged 0 for add-to-cart and 1 for payment. listener_http
 * routes on that tag: for tag 0 it bumps the cart badge, for tag 1 it opens the
 * ShopCarPopupWindow. setData must run before any click, and for buying setView and
 * setPopupWindow_shop must have supplied the anchor image and the next popup.
 */
package org.brataza.wx11507449.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.AddCarSelectpopListAdapter;
import org.brataza.wx11507449.bean.CommodityDetailInfo;
import org.brataza.wx11507449.bean.PaymentInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.AttrSelecter;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AddCarSelectPopupWindow extends PopupWindow {

    private NoScrollListView pop_list;
    private TextView pop_tv_subtract;
    private TextView pop_tv_havenum;
    private TextView pop_tv_price;
    private TextView pop_tv_num;
    private TextView pop_tv_add;
    private TextView tv_yes;
    private Context context;
    /**
     * Chosen quantity; the buttons keep it between 0 and max_limit, and it is checked again before
     * any request.
     */
    private int num = 1;
    private List<CommodityDetailInfo.Attr> attr;
    private List<CommodityDetailInfo.AttrPriceStock> attr_price_stock;
    private CommodityDetailInfo.Basceinfo info;
    /**
     * Comma-joined values_all of the chosen value of each attribute; it is the key setViewData
     * matches against AttrPriceStock.product_attr.
     */
    private String product_attr = "";
    private String price;
    /**
     * Stock of the current selection as a string; it is parsed with Integer.valueOf on confirm, so
     * it must stay numeric.
     */
    private String product_number = "0";
    /**
     * JSON array of {name, value} pairs for the current selection, sent as the "value" body
     * parameter.
     */
    private String value = "";
    private String stock_id = "";


    /**
     * The dialog is shown before each request and dismissed when the result arrives; the window
     * fills the screen height, so the transparent area above the content still receives touches.
     */
    public AddCarSelectPopupWindow(Context context, Dialog dialog) {
        this.dialog = dialog;
        this.context = context;
        httpUtil = new HttpUtil(context, listener_http);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_addcar_select, null);
        pop_list = (NoScrollListView) view.findViewById(R.id.pop_list);
        pop_tv_subtract = (TextView) view.findViewById(R.id.pop_tv_subtract);
        pop_tv_havenum = (TextView) view.findViewById(R.id.pop_tv_havenum);
        pop_tv_price = (TextView) view.findViewById(R.id.pop_tv_price);
        pop_tv_num = (TextView) view.findViewById(R.id.pop_tv_num);
        pop_tv_add = (TextView) view.findViewById(R.id.pop_tv_add);
        tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        View popView = view.findViewById(R.id.pop_view);
        attr_price_stock = new ArrayList<>();
        attr = new ArrayList<>();
        popView.setOnClickListener(click);
        pop_tv_subtract.setOnClickListener(click);
        pop_tv_add.setOnClickListener(click);
        tv_yes.setOnClickListener(click);

        // Tapping inside the content reaches the child click listeners; taps on the empty area are
        // handled by the touch listener below.
        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(AppUtils.getScreenHeight(context));
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //设置弹出窗体整个布局的触屏监听，点击内容区域上方时关闭
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Anything released above the top of the ll_pop container counts as a tap outside
                // the sheet and dismisses it.
                int height = view.findViewById(R.id.ll_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, not only those
                // that dismiss.
                return true;
            }
        });
    }


    /**
     * Replaces both lists, so calling it again fully resets the attribute data; the first value of
     * every attribute is preselected. Each attribute must have at least one value, and
     * info.max_limit must parse as an int.
     */
    public void setData(List<CommodityDetailInfo.Attr> list,List<CommodityDetailInfo.AttrPriceStock> attrPriceStock,CommodityDetailInfo.Basceinfo info) {
        attr.clear();
        attr_price_stock.clear();
        attr.addAll(list);
        attr_price_stock.addAll(attrPriceStock);
        this.info=info;
        max_limit=Integer.parseInt(info.max_limit);
        JSONArray jsonArray = new JSONArray();
        if (attr.size() > 0) {
            for (int i = 0; i < attr.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                // Mark the first value as checked so the adapter draws it selected, matching the
                // product_attr and value built here.
                attr.get(i).value.get(0).ischeck = true;
                try {
                    jsonObject.put("name", list.get(i).name);
                    jsonObject.put("value", list.get(i).value.get(0).attr_value);
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: two attributes whose first values_all are "a" and "b" produce
                // product_attr "a,b".
                if (i == 0) {

                    product_attr = list.get(i).value.get(0).values_all;
                } else
                    product_attr = product_attr + "," + list.get(i).value.get(0).values_all;
            }
            value = jsonArray.toString();
        } else {
            // A product without attributes takes its price and stock straight from the base info,
            // and setViewData only displays them.
            price = info.show_pricespe;
            product_number=info.stock;
        }
        // Look up price, stock and stock_id for the preselected combination before the list is
        // built.
        setViewData();
        // The adapter gets the select callback so that tapping another value reports a new
        // combination back through selecter.
        AddCarSelectpopListAdapter adapter = new AddCarSelectpopListAdapter(context, list, select,product_attr);
        pop_list.setAdapter(adapter);


    }

    /**
     * Upper bound for num, parsed in setData.
     */
    int max_limit;
    private Dialog dialog;//数据加载等候动画
    ImageView aty_img_big;
    TextView aty_tv_carnum;
    /**
     * The image is both the target for per-combination pictures and the anchor for the purchase
     * popup; the text view holds the numeric cart count that is incremented after a successful
     * add.
     */
    public void setView(ImageView aty_img_big,TextView aty_tv_carnum ){
        this.aty_img_big=aty_img_big;
        this.aty_tv_carnum=aty_tv_carnum;
    }
    private ShopCarPopupWindow popupWindow_shop;
    /**
     * Giving a purchase popup switches the confirm button to buy-now mode.
     */
    public void setPopupWindow_shop(ShopCarPopupWindow popupWindow_shop){
        this.popupWindow_shop=popupWindow_shop;
        tv_yes.setText("立即购买");
        isshop=true;
    }
    boolean isshop;
    /**
     * Chooses between buy-now and add-to-cart for the confirm button, with matching label text.
     */
    public void setIsshop(boolean isshop){
        this.isshop=isshop;
        if(isshop)
            tv_yes.setText("立即购买");
        else
            tv_yes.setText("加入购物车");
    }
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_tv_subtract:
                    // Never goes below zero; confirming at zero is rejected later.
                    if (num != 0)
                        num--;
                    pop_tv_num.setText("" + num);
                    break;
                case R.id.pop_tv_add:
                    // Products whose sales_type is "1" cannot be increased past the current count;
                    // otherwise the count is capped at max_limit.
                    if (!info.sales_type.equals("1") && num < max_limit)
                        num++;
                    pop_tv_num.setText("" + num);

                    break;

                case R.id.tv_yes:
                    // The sheet closes before validation, so a rejected quantity still closes it
                    // and shows a toast.
                    dismiss();
                    if (isshop){
                        // Same checks as addCar: zero quantity or more than the current
                        // combination's stock stops the purchase.
                        if (num == 0 || num > Integer.valueOf(product_number)) {//同加入购物车的检查
                            Toast.makeText(context, num == 0 ? "购买数量不能为0" : "库存不足", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Example: price "12.5" and num 3 give allprice 37.5, kept for the result
                        // map built after the payment response.
                        allprice=Double.parseDouble(price)*num;
                        Payment(""+allprice,info.store_id,info.pro_type_id);
                    }
                    else
                        addCar();
                    break;
                case R.id.pop_view:

                    dismiss();
                    break;
            }
        }
    };
    private HttpUtil httpUtil;

    private void addCar() {
        // Throws if product_number is not numeric, before any request is built.
        int stock = Integer.valueOf(product_number);
        if (num == 0) {
            Toast.makeText(context, "购买数量不能为0", Toast.LENGTH_SHORT).show();
            return;
        } else if (num > stock) {
            Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams("https://app.shop.example/Cart-addcart");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(context));
        // uid is sent only when a stored value exists; sessionID identifies the device for the
        // cart.
        if(SPUtils.get("uid","")!=null)
        params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        params.addBodyParameter("pid", info.id);
        params.addBodyParameter("count", "" + num);
        params.addBodyParameter("price", "" + price);
        params.addBodyParameter("is_com", "" + info.isgroup);
        // Combination fields are sent only when the product has price/stock combinations;
        // otherwise the base price alone is used.
        if (attr_price_stock.size() > 0) {
            params.addBodyParameter("value", value);
            params.addBodyParameter("stock_id", stock_id);
            params.addBodyParameter("model_attr", product_attr);
            Log.i("TAG", "value======" + value);
        }
        params.getStringParams();
        // The dialog stays up until listener_http dismisses it for tag 0.
        dialog.show();
        httpUtil.HttpPost(0, params);

    }


    HttpResultListener listener_http = new HttpResultListener() {

        @Override
        public void HttpResult(int type, String res) {
            // Dismiss first so the dialog closes even when parsing fails or the status is not 1.
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject(res);
                // Only status 1 counts as success; any other status shows the server's msg text.
                if (object.optInt("status") == 1) {
                    switch (type) {
                        case 0://加入购物车
                            Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
                            // Global flag that records that the cart contents changed.
                            MyApplication.shopcar_iscange=true;
                            if(aty_tv_carnum!=null){
                                // The badge text must be an integer; it is incremented locally
                                // instead of being reloaded.
                                int carnum=Integer.valueOf(aty_tv_carnum.getText().toString())+1;
                                aty_tv_carnum.setText(""+carnum);
                            }
                            break;
                        case 1://购买
                            // The payment data from the response and the order fields collected
                            // here are handed on to the purchase popup.
                            PaymentInfo paymentinfo = JsonUtils.fromJsonObjct(object.optString("data"), PaymentInfo.class);
                            Map<String,Object> map=new HashMap<String,Object>();
                            map.put("pid",info.id);
                            map.put("count",num);
                            map.put("allprice",allprice);
                            map.put("value",value);
                            map.put("stock_id",stock_id);
                            map.put("model_attr",product_attr);
                            map.put("store_id",info.store_id);
                            map.put("type_code",info.pro_type_id);
                            map.put("sales_type",info.sales_type);
                            popupWindow_shop.setShopData(paymentinfo,map);
                            // Casts context to Activity, so this path needs an Activity context;
                            // the window is dimmed to alpha 0.6 behind the next popup.
                            WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                                    .getAttributes();
                            lp.alpha = 0.6f;
                            ((Activity) context).getWindow().setAttributes(lp);
                            popupWindow_shop.showAtLocation(aty_img_big,
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                            break;
                    }

                } else
                    Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private double allprice;
    /**
     * Requests a payment check for a direct purchase (tag 1) using the stored uid and userkey,
     * with iscart "0" and sale_price "0".
     */
    private void Payment(String total, String store_id,String type_code) {
        RequestParams params = new RequestParams("https://app.shop.example/Cart-newchecked_payment");
        params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey","").toString());
        params.addBodyParameter("total", total);
        params.addBodyParameter("pid", info.id);
        params.addBodyParameter("count", ""+num);
        params.addBodyParameter("store_id", store_id);
        params.addBodyParameter("type_code",type_code);
        params.addBodyParameter("sale_price", "0");
        params.addBodyParameter("iscart", "0");
        params.addBodyParameter("sales_type",info.sales_type);
        if (attr_price_stock.size() > 0) {
            params.addBodyParameter("value", value);
            params.addBodyParameter("stock_id", stock_id);
            params.addBodyParameter("model_attr", product_attr);
            Log.i("TAG", "value======" + value);
        }
        dialog.show();
        httpUtil.HttpPost(1, params);
    }



    /**
     * Receives a new combination from the list adapter, stores its key and JSON pairs, and
     * refreshes price, stock and image.
     */
    AttrSelecter select = new AttrSelecter() {
        @Override
        public void selecter(String attr, String value) {
            product_attr = attr;
            AddCarSelectPopupWindow.this.value = value;
            setViewData();
        }
    };

    /**
     * Scans the combinations for the entry whose product_attr equals the current key. If none
     * matches, price, stock and stock_id keep their previous values; if several match, the last
     * one wins.
     */
    private void setViewData() {
        if (attr_price_stock.size() > 0) {
            for (int i = 0; i < attr_price_stock.size(); i++) {
                if (attr_price_stock.get(i).product_attr.equals(product_attr)) {
                    price = attr_price_stock.get(i).price;
                    product_number = attr_price_stock.get(i).product_number;
                    stock_id = attr_price_stock.get(i).stock_id;
                    pop_tv_havenum.setText(product_number);
                    pop_tv_price.setText("￥" + price);
                    // A picture is loaded only when an image view was given and the combination
                    // has a non-empty img_url, which is appended to a fixed host prefix.
                    if(aty_img_big!=null)
                        if(attr_price_stock.get(i).img_url!=null&&!attr_price_stock.get(i).img_url.equals("")){
                            Glide.with(context).load("http://igm2.shop.example/"+attr_price_stock.get(i).img_url).
                                    centerCrop()
                                    .crossFade().into(aty_img_big);
                        }

                }
            }
        } else {
            pop_tv_havenum.setText(product_number);
            pop_tv_price.setText("￥" + price);
        }
    }
}
