/*
 * Shows the user's orders as a paged list filtered by an order-status type. Pull-to-refresh
 * reloads the first page, and when scrolling stops at the bottom a footer loads the next page.
 * getOrderList posts uid, userkey, page and an optional status derived from type. listener_http
 * either replaces the list (on page 1) or appends to it and advances page. The isloding flag is
 * set by getOrderList and cleared by the reply, so scroll-triggered loads do not overlap.
 * RefreshData and an activity result of 1 restart the list from page 1.
 */
package org.brataza.wx11507449.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.IndentListAdapter;
import org.brataza.wx11507449.bean.OrderlistInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class IndentFragment extends BaseFragment {
    private ProgressBar footer_pb;
    private TextView footer_tv;
    private View in_footer;

    private SwipeRefreshLayout indent_refresh;
    private ListView indent_list;

    IndentListAdapter adapter;
    List<OrderlistInfo> list;
    HttpUtil httpUtil;
    int type;
    /**
     * The next page to request, starting at 1. It advances only after a successful, non-empty
     * reply, so an empty or failed reply asks for the same page next time.
     */
    int page=1;
    /**
     * True from the moment getOrderList sends a request until listener_http receives any reply.
     * Only the scroll listener checks it; pull refresh does not.
     */
    boolean isloding;
    public IndentFragment() {
    }
    /**
     * The type is also stored in the arguments so that onCreate can read it back. This covers the
     * case where the framework recreates the fragment through the empty constructor, which leaves
     * the field at 0.
     */
    public IndentFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
    }

    SwipeRefreshLayout.OnRefreshListener listener= new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting page to 1 makes the reply clear and replace the list instead of appending
            // to it.
            page=1;
            getOrderList();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_indent, container, false);
        indent_list= (ListView) view.findViewById(R.id.indent_list);
        indent_refresh= (SwipeRefreshLayout) view.findViewById(R.id.indent_refresh);
        indent_refresh.setOnRefreshListener(listener);
        indent_list.setOnScrollListener(listener_list);
        // One footer row carries the loading, "no more" and "no orders" messages. Because it is a
        // footer view, it is counted in the ListView's getCount.
        in_footer = inflater.inflate(R.layout.footer_layout, null);
        indent_list.addFooterView(in_footer);
        footer_pb = (ProgressBar) in_footer.findViewById(R.id.footer_pb);
        footer_tv = (TextView) in_footer.findViewById(R.id.footer_tv);
        httpUtil=new HttpUtil(getActivity(),listener_http);
        list=new ArrayList<>();
        adapter=new IndentListAdapter(getActivity(),list,this);
        indent_list.setAdapter(adapter);
        return view;
    }
    AbsListView.OnScrollListener listener_list= new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount includes the footer, so the last visible position equals getCount()-1 only
            // when the footer row is on screen. For example, 10 orders give a count of 11, and the
            // load fires once position 10 is visible.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isloding
                    && view.getLastVisiblePosition() == view
                    .getCount() - 1) {
                footer_pb.setVisibility(View.VISIBLE);
                footer_tv.setText("正在加载...");
                //加载更多数据
                getOrderList();
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // A first load happens only when the fragment is shown with no orders yet. It uses the
            // dialog, while a pull refresh relies on its own spinner.
            if(list.size()==0){
                showDialog();
                getOrderList();
            }
        }
    }
    HttpResultListener listener_http= new HttpResultListener() {
        @Override
        public void HttpResult(int requestType, String str) {
            // Every reply, including failures, re-enables scroll loading and resets the dialog,
            // spinner and footer before parsing starts.
            isloding=false;
            dismissDialog();
            indent_refresh.setRefreshing(false);

            footer_pb.setVisibility(View.GONE);
            footer_tv.setText("上拉加载更多");
            try {
                JSONObject obj = new JSONObject(str);
                // A code or a status field equal to 1 counts as success.
                if (obj.optInt("code") == 1||obj.optInt("status")==1) {

                    List list2=JsonUtils.fromJsonArray(obj.optString("data"),OrderlistInfo.class);

                    // An empty page 1 means there are no orders at all, so old rows are cleared.
                    // An empty later page only means the end was reached, so the existing rows
                    // stay.
                    if(list2==null||list2.size()==0){
                        if(page==1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            footer_tv.setText("还没有订单哦");
                        }else{
                            footer_tv.setText("没有更多数据了");
                        }
                    }else {
                        if(page==1){
                            list.clear();
                        }
                        list.addAll(list2);
                        adapter.notifyDataSetChanged();
                        // For example, page 1 returns 10 orders and page becomes 2. Scrolling to
                        // the footer then requests page 2. If that reply is empty, the footer says
                        // there is no more data and page stays at 2.
                        page++;
                    }
                } else {
                    Showtosat(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public void RefreshData(){
        page=1;
        showDialog();
        getOrderList();
    }
    /**
     * 请求数据
     */
    public void getOrderList(){
        isloding=true;
        RequestParams params = new RequestParams("https://app.shop.example/Members-myorders");
        params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey","").toString());
        params.addBodyParameter("page", page+"");
        // type picks the status filter: 0 sends none, 1 sends "0", 2 sends "3", 3 sends "4" and 4
        // sends "5". Any other type also sends no status.
        switch (type){
            case 0:
                break;
            case 1:

                params.addBodyParameter("status","0");
                break;
            case 2:
                params.addBodyParameter("status","3");
                break;
            case 3:
                params.addBodyParameter("status","4");
                break;
            case 4:
                params.addBodyParameter("status","5");
                break;
        }
        httpUtil.HttpPost(1,params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code of 1 reloads from page 1, whatever the request code.
        if(resultCode==1){
            RefreshData();
        }
    }
}
