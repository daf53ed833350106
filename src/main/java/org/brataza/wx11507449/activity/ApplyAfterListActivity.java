/*
 * Paged list of orders requested with status 6. Pull-to-refresh and RefreshData reset to page 1,
 * and stopping a scroll with the footer in view fetches the next page. list is shared with the
 * adapter and changed in place. The page count advances only when a response brings rows, and the
 * loading flag stops scrolling from starting a second request while one is pending.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.ApplyafterListAdapter;
import org.brataza.wx11507449.bean.OrderlistInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ApplyAfterListActivity extends BaseActivity {

    private ListView applyafter_list;
    private SwipeRefreshLayout applyafter_refresh;
    ApplyafterListAdapter adapter;

    /**
     * The same instance is handed to the adapter, so the list is edited in place and then
     * notifyDataSetChanged is called, never replaced.
     */
    List<OrderlistInfo> list;
    private View in_footer;
    private ProgressBar footer_pb;
    private TextView footer_tv;
    HttpUtil httpUtil;
    int page = 1;
    boolean loading;//请求未返回时不再加载下一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyafter_list);
        setTitle(true, "进度查询");
        applyafter_list = (ListView) findViewById(R.id.applyafter_list);
        applyafter_refresh = (SwipeRefreshLayout) findViewById(R.id.applyafter_refresh);
        applyafter_refresh.setOnRefreshListener(listener);

        applyafter_list.setOnScrollListener(listener_list);
        in_footer = LayoutInflater.from(this).inflate(R.layout.footer_layout, null);
        applyafter_list.addFooterView(in_footer);
        footer_pb = (ProgressBar) in_footer.findViewById(R.id.footer_pb);
        footer_tv = (TextView) in_footer.findViewById(R.id.footer_tv);

        httpUtil = new HttpUtil(this, listener_http);
        list = new ArrayList<>();
        adapter = new ApplyafterListAdapter(this, list);
        applyafter_list.setAdapter(adapter);
        showDialog();
        getOrderList();
    }

    SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resets the page number, so the response clears the old rows instead of appending to
            // them.
            page = 1;
            getOrderList();
        }
    };
    AbsListView.OnScrollListener listener_list = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            if (scrollState == SCROLL_STATE_IDLE && !loading) {
                // getCount includes the footer view, so this is true when the footer row is on
                // screen.
                if (absListView.getLastVisiblePosition() == absListView
                        .getCount() - 1) {
                    footer_pb.setVisibility(View.VISIBLE);
                    footer_tv.setText("正在加载...");
                    getOrderList();

                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Same reset as pull-to-refresh, but it shows the progress dialog because no refresh spinner
     * is running.
     */
    public void RefreshData() {
        page = 1;
        showDialog();
        getOrderList();
    }

    public void getOrderList() {
        RequestParams params = new RequestParams("http://app.store.example/Members-myorders");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("page", page + "");
        // A fixed status filter is sent with every page request.
        params.addBodyParameter("status", "6");
        // Set before posting and cleared first thing in the response handler, so at most one
        // scroll-triggered load is pending.
        loading = true;
        httpUtil.HttpPost(1, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            // Every response resets the flag and all indicators before parsing, including failed
            // or unparsable ones.
            loading = false;
            dismissDialog();
            applyafter_refresh.setRefreshing(false);
            footer_pb.setVisibility(View.GONE);
            footer_tv.setText("上拉加载更多");
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                int code_2 = object.optInt("status");
                if (code == 1 || code_2 == 1) {
                    List<OrderlistInfo> list_new = JsonUtils.fromJsonArray(object.optString("data"), OrderlistInfo.class);
                    // For example, if page 2 returns 10 orders, they are appended and page becomes
                    // 3. If page 3 then returns none, the footer says there is no more data and
                    // page stays 3, so the next scroll asks for page 3 again.
                    if (list_new != null && list_new.size() != 0) {
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(list_new);
                        adapter.notifyDataSetChanged();
                        page++;
                    } else {
                        // An empty first page also clears the old rows, so a refresh after all
                        // orders are gone shows the empty message, not stale data.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            footer_tv.setText("还没有订单哦");
                        } else {
                            footer_tv.setText("没有更多数据了");
                        }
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


}
