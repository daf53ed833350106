/*
 * Shows the goods in one promotion, given by the "id", "store_id" and "act_name" extras, as a
 * two-column grid that pages and re-sorts through a pull-to-refresh layout. Every server call goes
 * through the single HttpUtil, and its results come back to listener_http tagged with a request
 * type: 0 for the goods list, 1 for claiming a coupon and 3 for listing coupons. The page counter
 * p, the sort key orderby and product_number are shared between the click handler, the refresh
 * listeners and that result handler.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.CommodityRecAdapter;
import org.brataza.wx11507449.bean.ComCouponInfo;
import org.brataza.wx11507449.bean.ShopListInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.DividerGridItemDecoration;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.couponPopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 优惠券页面
 */

public class ImproviseActivity extends BaseActivity {

    private String id;
    private String store_id;
    private String act_name;
    /**
     * Next page to request; reset to 1 whenever the list must be rebuilt, and advanced only after
     * a non-empty page arrives.
     */
    private int p = 1;
    /**
     * Copied from each list response; any non-zero value turns the claim button into a disabled
     * "已领取" label.
     */
    private int isrecive = 0;//是否已领
    //排序类型
    private String orderby = "moren";
    /**
     * Holds shop_list itself rather than a copy, so the result handler changes the list in place
     * and then calls notifyDataSetChanged.
     */
    private CommodityRecAdapter adapter;
    @ViewInject(R.id.tv_popularity)
    private TextView tv_popularity;//人气
    @ViewInject(R.id.tv_market)
    private TextView tv_market;//销量
    @ViewInject(R.id.tv_new)
    private TextView tv_new;//最新
    @ViewInject(R.id.tv_price)
    private TextView tv_price;//价格
    @ViewInject(R.id.tv_ticket)
    private TextView tv_ticket;//优惠券标题
    @ViewInject(R.id.commodity_refresh)
    private SmartRefreshLayout commodity_refresh;
    @ViewInject(R.id.improvise_rec)
    private RecyclerView commodity_rec;
    @ViewInject(R.id.btn_getticket)
    private Button btn_getticket;//领取
    private List<ShopListInfo> shop_list;

    private HttpUtil httpUtil;
    /**
     * Taken from the first item of the loaded list and sent by showCoupon; it is null while the
     * list is empty.
     */
    String product_number;//单品编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improvise);
        setTitle(true, "优惠活动");
        // Injection has to run before any @ViewInject field is used, such as tv_ticket just below
        // and the refresh layout, or those fields are still null.
        x.view().inject(this);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        store_id = intent.getStringExtra("store_id");
        act_name = intent.getStringExtra("act_name");
        shop_list = new ArrayList<>();
        tv_ticket.setText(Html.fromHtml(act_name));
        //商品列表刷新
        commodity_refresh.setOnRefreshListener(listener_refresh);
        commodity_refresh.setOnLoadmoreListener(listener_loding);
        //设置头部、尾部
        commodity_refresh.setRefreshHeader(new ClassicsHeader(this).setAccentColor(R.color.main_bg));
        commodity_refresh.setRefreshFooter(new ClassicsFooter(this).setAccentColor(R.color.main_bg)
                .setSpinnerStyle(SpinnerStyle.Translate));
        //商品列表
        commodity_rec.setLayoutManager(new GridLayoutManager(this, 2));
        commodity_rec.setItemAnimator(new DefaultItemAnimator());
        commodity_rec.addItemDecoration(new DividerGridItemDecoration(this));
        adapter = new CommodityRecAdapter(this, shop_list);
        commodity_rec.setAdapter(adapter);
        httpUtil = new HttpUtil(ImproviseActivity.this, listener_http);
        showDialog();
        // Highlights the popularity tab so the UI matches the initial orderby value "moren".
        Sort(tv_popularity);
        getShowShopList();
    }

    /**
     * A pull-down reload starts again from page 1, so the response handler clears shop_list before
     * adding.
     */
    OnRefreshListener listener_refresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            p = 1;
            getShowShopList();
        }
    };
    /**
     * Load-more leaves p alone; it already points at the next page because the handler advanced it
     * after the previous page.
     */
    OnLoadmoreListener listener_loding = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            getShowShopList();
        }
    };
    //商品列表
    private void getShowShopList(){
        RequestParams params = new RequestParams("http://app.shop.example/Pronew-showShopList");
        // Sends uid whenever the stored value is non-null, which includes the empty-string
        // default.
        if (SPUtils.get("uid", "")!= null) {
            params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        }
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(this));
        params.addBodyParameter("id",id);
        params.addBodyParameter("store_id",store_id);
        params.addBodyParameter("p",""+p);
        params.addBodyParameter("orderby",orderby);
        showDialog();
        // Type 0 makes listener_http handle the reply as a goods page.
        httpUtil.HttpPost(0,params);
    }

    //领取优惠券
    private void getCoupon(){
        RequestParams params = new RequestParams("http://app.shop.example/Empty-getCoupon");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(this));
        params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        params.addBodyParameter("tplid",id);
        // Type 1 routes the reply to the claim-result branch of listener_http.
        httpUtil.HttpPost(1,params);
    }

    //弹出优惠券
    private void showCoupon(){
        // Does nothing unless a uid is stored and is non-empty and product_number has been filled
        // by a loaded page, so a tap before the first list arrives shows no dialog and sends
        // nothing.
        if(SPUtils.get("uid","")!=null&&!SPUtils.get("uid","").equals("")) {
            RequestParams params = new RequestParams("http://app.shop.example/Empty-showCoupon");
            params.addBodyParameter("sessionID", AppUtils.getPhoneId(this));
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
            if (product_number != null) {
                params.addBodyParameter("product_number", product_number);
                showDialog();
                httpUtil.HttpPost(3, params);
            }
        }
    }

    @Event({R.id.btn_getticket,R.id.tv_popularity,R.id.tv_market,R.id.tv_new,R.id.tv_price})
    private void onclick(View view){
        // A sort tab resets p to 1 and calls autoRefresh, which fires listener_refresh and
        // refetches with the new orderby. The popularity, sales and price tabs skip this when
        // their key is already active, and Sort then recolours the chosen tab.
        switch (view.getId()){
            case R.id.tv_popularity://排序
                if(!orderby.equals("moren")){
                    orderby="moren";
                    p=1;
                    commodity_refresh.autoRefresh();
                    Sort(tv_popularity);
                }
                break;
            case R.id.tv_market:
                if(!orderby.equals("xl_")){
                    orderby="xl_";
                    p=1;
                    commodity_refresh.autoRefresh();
                    Sort(tv_market);
                }
                break;
            case R.id.tv_new:
                if(!orderby.equals("sjtime_")){
                    orderby="sjtime_+";
                    p=1;
                    commodity_refresh.autoRefresh();
                    Sort(tv_new);
                }
                break;
            // Price toggles direction. If the current key is "price_", it switches to "price+"
            // with the up arrow. From any other key, including the first tap on this tab, it
            // switches to "price_" with the down arrow.
            case R.id.tv_price:
                if(orderby.equals("price_")){
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables(null,null,drawable,null);
                    orderby="price+";
                    p=1;
                    commodity_refresh.autoRefresh();
                    Sort(tv_price);
                }else{
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables(null,null,drawable,null);
                    orderby="price_";
                    p=1;
                    commodity_refresh.autoRefresh();
                    Sort(tv_price);
                }
                break;
            case R.id.btn_getticket://领取
              // The claim button opens the coupon list popup through showCoupon, type 3, rather
              // than posting getCoupon.
              showCoupon();
                break;
        }
    }


    /**
     * Paints all four tabs black first and then only the passed tab red, so exactly one tab stays
     * highlighted whatever was red before.
     */
    private void Sort(TextView view){
        tv_popularity.setTextColor(getResources().getColor(R.color.black));
        tv_market.setTextColor(getResources().getColor(R.color.black));
        tv_new.setTextColor(getResources().getColor(R.color.black));
        tv_price.setTextColor(getResources().getColor(R.color.black));
        view.setTextColor(getResources().getColor(R.color.red));
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            // One listener serves every request type, so the loading dialog and both refresh and
            // load-more spinners are stopped for every reply, even one that later fails to parse.
            dismissDialog();
            commodity_refresh.finishRefresh();
            commodity_refresh.finishLoadmore();
            try {
                JSONObject jsonObject = new JSONObject(result);
                switch (type){
                    case 0:
                        // Only code 1 counts as success; otherwise the server's msg is shown as a
                        // toast.
                        if(jsonObject.optInt("code")==1){
                            isrecive = jsonObject.optInt("isrecive");
                            if(isrecive==0){
                                btn_getticket.setEnabled(true);
                            }else{
                                btn_getticket.setText("已领取");
                                btn_getticket.setEnabled(false);
                            }
                            List<ShopListInfo> list = JsonUtils.fromJsonArray(jsonObject.optString("data"),ShopListInfo.class);
                            // On page 1 the old items are dropped before new ones are added, so a
                            // refresh or a sort change replaces the list instead of appending to
                            // it.
                            if(p==1){shop_list.clear();}
                            if(list!=null&&list.size()!=0) {
                                shop_list.addAll(list);
                                // For example, a first load with p=1 returning 10 items leaves p=2
                                // for the next load-more. If that page comes back empty, the toast
                                // is shown and p stays 2, so the next load-more asks for page 2
                                // again.
                                p++;
                            }else{
                                Showtosat("没有更多数据了");
                            }
                            // Keeps product_number tied to whatever item is first after this
                            // merge, which is what showCoupon sends.
                            if(shop_list.size()==0) {
                                product_number = null;
                            }else {
                                product_number = shop_list.get(0).product_number;
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            Showtosat(jsonObject.optString("msg"));
                        }
                        break;
                    case 1:
                        if(jsonObject.optInt("code")==1){
                            Showtosat("领取成功");
                        }else{
                            Showtosat(jsonObject.optString("msg"));
                        }
                        break;
                    // A non-empty coupon list is shown in a popup anchored to the bottom centre of
                    // the window that holds commodity_rec. An empty list shows nothing.
                    case 3: {
                        List<ComCouponInfo> list = JsonUtils.fromJsonArray(jsonObject.optString("data"), ComCouponInfo.class);
                        if(list!=null&&list.size()!=0){
                            couponPopupWindow popupWindow = new couponPopupWindow(ImproviseActivity.this, list);
                            popupWindow.showAtLocation(commodity_rec, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
