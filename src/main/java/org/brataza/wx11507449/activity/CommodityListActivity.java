/*
 * Shows a two-column product grid with sort tabs, a filter popup, pull-to-refresh and paged
 * load-more. State is shared through fields: p is the next page to request, orderby is the sort
 * key, and Protype, qsattr, price1 and price2 hold filters set through setFiltrate. getData builds
 * a GET query from all of these. Request type 0 fetches the category list for the popup and type 1
 * fetches a product page; listener_http handles both, replacing shop_list on page 1 or appending
 * to it and then advancing p. When the first page comes back empty, products from "recomdata" are
 * shown with a notice, if any exist.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.CommodityRecAdapter;
import org.brataza.wx11507449.bean.ShopCatelistInfo;
import org.brataza.wx11507449.bean.ShopListInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.DividerGridItemDecoration;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.view.CommodityFiltratePopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommodityListActivity extends BaseActivity {

    @ViewInject(R.id.tv_popularity)
    private TextView tv_popularity;
    @ViewInject(R.id.tv_market)
    private TextView tv_market;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_new)
    private TextView tv_new;
    @ViewInject(R.id.tv_filtrate)
    private TextView tv_filtrate;
    @ViewInject(R.id.commodity_refresh)
    private SmartRefreshLayout commodity_refresh;
    @ViewInject(R.id.commodity_rec)
    private RecyclerView commodity_rec;
    @ViewInject(R.id.condition_tv_no)
    private TextView condition_tv_no;

    ProgressBar footer_pb;
    TextView footer_tv;

    /**
     * Categories from the type 0 reply; the list is handed to the filter popup after each
     * successful fetch.
     */
    List<ShopCatelistInfo> cata_list;
    /**
     * Shared with the adapter, so it is cleared and refilled in place, never reassigned.
     */
    List<ShopListInfo> shop_list;
    CommodityFiltratePopupWindow popupWindow;
    /**
     * An empty string means no filter. These values are concatenated into the query without
     * encoding.
     */
    String Protype = "";
    String qsattr = "";
    String price1 = "";
    String price2 = "";
    /**
     * The tabs set orderby to "moren", "price_", "price+", "xl_" or "sjtime_+".
     */
    String orderby = "moren";
    String name;
    String cid;

    /**
     * Page number sent with the next product request. When it is 1, the reply replaces the list.
     * It increases only after a non-empty page arrives.
     */
    int p = 1;

    CommodityRecAdapter adapter;

    HttpUtil httpUtil;
    String storecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        Intent intent = getIntent();
        // name, cid and storecode may be absent; the request builders substitute empty values for
        // them.
        setTitle(true,intent.getStringExtra("title"));
        name = intent.getStringExtra("name");
        cid = intent.getStringExtra("cid");
        storecode = intent.getStringExtra("storecode");
        // Injection must run before the lines below, because the view fields are null until it
        // runs.
        x.view().inject(this);

        commodity_refresh.setOnRefreshListener(listener_refresh);
        commodity_refresh.setOnLoadmoreListener(listener_loding);
        commodity_refresh.setRefreshHeader(new ClassicsHeader(this).setAccentColor(getResources().getColor(R.color.main_bg)));
        commodity_refresh.setRefreshFooter(new ClassicsFooter(this).setAccentColor(getResources().getColor(R.color.main_bg)).setSpinnerStyle(SpinnerStyle.Translate));

        cata_list = new ArrayList<>();
        shop_list = new ArrayList<>();
        commodity_rec.setLayoutManager(new GridLayoutManager(this,2));
        commodity_rec.setItemAnimator(new DefaultItemAnimator());
        commodity_rec.addItemDecoration(new DividerGridItemDecoration(this));
        popupWindow = new CommodityFiltratePopupWindow(this);

        httpUtil = new HttpUtil(this, listener_http);
        // Both requests start together on the same HttpUtil, and listener_http tells the replies
        // apart by request type.
        getCatelist();
        getData();
        Sort(tv_popularity);
        adapter = new CommodityRecAdapter(this,shop_list);
        commodity_rec.setAdapter(adapter);
    }

    /**
     * Pull-to-refresh resets to page 1, so the reply replaces the list.
     */
    OnRefreshListener listener_refresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            p = 1;
            getData();
        }
    };

    /**
     * Load-more requests page p without resetting it, so the reply is appended.
     */
    OnLoadmoreListener listener_loding = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            getData();
        }
    };

    /**
     * xUtils binds this method to clicks on the five tab views listed in the annotation.
     */
    @Event({R.id.tv_filtrate,R.id.tv_new,R.id.tv_market,R.id.tv_price,R.id.tv_popularity})
    private void onclick(View view){
        switch (view.getId()){
            case R.id.tv_filtrate:
                // Fetches the categories again if the list is still empty, for example after a
                // failed first fetch.
                if (cata_list.size() == 0) getCatelist();
                popupWindow.showAsDropDown(view);
                break;
            case R.id.tv_price:
                // The price tab toggles. From "price_" (shown with a down arrow) it switches to
                // "price+" with an up arrow; from any other order it switches to "price_". For
                // example, starting at "moren", taps give "price_", then "price+", then "price_".
                if (orderby.equals("price_")){
                    Drawable topDrawable1 = getResources().getDrawable(R.mipmap.ic_arrow_top);
                    topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight());
                    tv_price.setCompoundDrawables(null, null, topDrawable1, null);
                    orderby = "price+";
                    p=1;
                    // autoRefresh starts the header animation and calls listener_refresh, which
                    // requests page 1 with the new orderby.
                    commodity_refresh.autoRefresh();
                    Sort(tv_price);
                }else {
                    Drawable topDrawable1 = getResources().getDrawable(R.mipmap.ic_arrow_down);
                    topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight());
                    tv_price.setCompoundDrawables(null, null, topDrawable1, null);
                    orderby = "price_";
                    p=1;
                    commodity_refresh.autoRefresh();
                    Sort(tv_price);
                }
                break;
            case R.id.tv_popularity:
                // Tapping the tab that is already active does nothing.
                if (!orderby.equals("moren")){
                    orderby = "moren";
                    p=1;
                    commodity_refresh.autoRefresh();
                    Sort(tv_popularity);
                }
                break;
            case R.id.tv_new:
                if (!orderby.equals("sjtime_")){
                    orderby = "sjtime_+";
                    p=1;
                    commodity_refresh.autoRefresh();
                    Sort(tv_new);
                }
                break;
            case R.id.tv_market:
                if (!orderby.equals("xl_")){
                    orderby = "xl_";
                    p=1;
                    commodity_refresh.autoRefresh();
                    Sort(tv_market);
                }
                break;
        }
    }

    /**
     * Posts name and cid, sending empty strings when they are null, and shows the progress dialog
     * until the reply arrives.
     */
    private void getCatelist() {
        RequestParams params = new RequestParams("http://app.store.example/Pro-getCatelist");
        if (name == null){
            params.addBodyParameter("name", "");
        }else params.addBodyParameter("name",name);
        if (cid == null){
            params.addBodyParameter("cid","");
        }else params.addBodyParameter("cid",cid);
        showDialog();
        httpUtil.HttpPost(0,params);
    }

    private void getData(){
        // A null cid is replaced by "" in the field itself, so the query never contains "null" for
        // it.
        if (cid==null) cid = "";
        String nm ="";
        if (name != null){
            try {
                // Only the name is URL-encoded as UTF-8, because it can hold non-ASCII search
                // text.
                nm = URLEncoder.encode(name,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String url = "";
        // The two URLs differ only in the trailing storecode parameter, which is added when
        // storecode is non-empty.
        if (storecode == null||storecode.equals("")){
            url = "http://app.store.example/Pronew-index" +
                    "?name=" + nm +
                    "&cid=" + cid +
                    "&sessionID=" + AppUtils.getPhoneId(this) +
                    "&protype=" + Protype +
                    "&sattr=" + qsattr +
                    "&price1=" + price1 +
                    "&price2=" + price2 +
                    "&p=" + p +
                    "&orderby=" + orderby;
        }else url = "http://app.store.example/Pronew-index" +
                "?name=" + nm +
                "&cid=" + cid +
                "&sessionID=" + AppUtils.getPhoneId(this) +
                "&protype=" + Protype +
                "&sattr=" + qsattr +
                "&price1=" + price1 +
                "&price2=" + price2 +
                "&p=" + p +
                "&orderby=" + orderby +
                "&storecode=" + storecode;
        Log.i("TAG",url);
        httpUtil.HttpGet(1,url);
    }

    /**
     * Stores the filter values, replacing every "/" in the attribute string with "_" (for example
     * "a/b" becomes "a_b"), resets to page 1 and requests the products again with the progress
     * dialog shown.
     */
    public void setFiltrate(String protype,String qtattr,String price1,String price2){
        this.Protype = protype;
        this.qsattr = qtattr.replaceAll("/","_");
        this.price1 = price1;
        this.price2 = price2;
        p = 1;
        showDialog();
        getData();
    }

    /**
     * Every reply stops both the refresh and the load-more spinners, since either one may be
     * running.
     */
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestType, String result) {
            dismissDialog();
            commodity_refresh.finishRefresh();
            commodity_refresh.finishLoadmore();
            try {
                JSONObject object = new JSONObject(result);
                // A code other than 1 skips the parsing below and goes to the failure branch.
                if (object.optInt("code") == 1){
                    switch (requestType){
                        case 0:
                            List<ShopCatelistInfo> list0 = JsonUtils.fromJsonArray(object.optString("data"),ShopCatelistInfo.class);
                            cata_list.clear();
                            cata_list.addAll(list0);
                            popupWindow.NotifyData(cata_list);
                            break;
                        case 1:
                            List<ShopListInfo> data = JsonUtils.fromJsonArray(object.optString("data"),ShopListInfo.class);
                            List<ShopListInfo> list_recom = JsonUtils.fromJsonArray(object.optString("recomdata"),ShopListInfo.class);
                            // An empty page: on page 1, the list is cleared and load-more is
                            // disabled, then recommendations are shown with the notice if there
                            // are any, or the not-found message otherwise. On later pages, only a
                            // no-more-data message is shown.
                            if (data == null||data.size() == 0) {
                                if (p == 1) {//加载最新时
                                    shop_list.clear();
                                    adapter.notifyDataSetChanged();
                                    commodity_refresh.setEnableLoadmore(false);//禁用加载更多
                                    if (list_recom != null && list_recom.size() != 0) {
                                        condition_tv_no.setVisibility(View.VISIBLE);
                                        shop_list.clear();
                                        shop_list.addAll(list_recom);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        condition_tv_no.setVisibility(View.VISIBLE);
                                        condition_tv_no.setText("没有找到您想要的商品");
                                    }
                                } else {//加载更多时
                                    if (footer_tv != null) footer_tv.setText("没有更多数据了");
                                    Showtosat("没有更多数据了");
                                }
                            }else {
                                // A non-empty page turns load-more back on and hides the notice.
                                commodity_refresh.setEnableLoadmore(true);
                                condition_tv_no.setVisibility(View.GONE);
                                if (p == 1) {
                                    shop_list.clear();
                                }
                                shop_list.addAll(data);
                                adapter.notifyDataSetChanged();
                                // Advancing only here means an empty or failed load-more leaves p
                                // unchanged, so the same page is requested next time.
                                p++;
                            }
                            break;
                    }
                }else {
                    // Failures are handled only for the product request. On page 1, load-more is
                    // disabled and recommendations or the not-found message are shown; on later
                    // pages, the server's msg is shown as a toast.
                    if (requestType == 1){
                        if (p == 1){
                            commodity_refresh.setEnableLoadmore(false);
                            List<ShopListInfo> list_recom = JsonUtils.fromJsonArray(object.optString("recomdata"),ShopListInfo.class);
                            if (list_recom != null && list_recom.size() != 0) {
                                condition_tv_no.setVisibility(View.VISIBLE);
                                shop_list.clear();
                                shop_list.addAll(list_recom);
                                adapter.notifyDataSetChanged();
                            } else {
                                shop_list.clear();
                                adapter.notifyDataSetChanged();
                                condition_tv_no.setVisibility(View.VISIBLE);
                                condition_tv_no.setText("没有找到您想要的商品");
                            }
                        }else Showtosat(object.optString("msg"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Colors every tab black and then the given tab red, so exactly one tab is highlighted.
     */
    private void Sort(TextView v){
        tv_popularity.setTextColor(getResources().getColor(R.color.black));
        tv_market.setTextColor(getResources().getColor(R.color.black));
        tv_new.setTextColor(getResources().getColor(R.color.black));
        tv_price.setTextColor(getResources().getColor(R.color.black));
        v.setTextColor(getResources().getColor(R.color.red));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking starts here and is ended in onPause, so these two calls must stay
        // paired.
        MobclickAgent.onPageStart("CommodityList");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommodityList");
        MobclickAgent.onPause(this);
    }
}
