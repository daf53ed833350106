/*
 * Lists the user's coupons of one kind, loading pages on pull-to-refresh and when scrolling
 * reaches the footer. It extends Fragment directly and keeps its own CustomDialog and toast.
 * onCreateView inflates the layout once and keeps it in view. Each call still rebuilds the
 * HttpUtil, list and adapter, and reloads from page 1. getData posts uid, userkey, the type as tid
 * and the page p. listener_http switches between the empty placeholder and the list, and either
 * replaces or appends rows. isloding blocks both refresh and scroll loads while a request is
 * pending.
 */
package org.brataza.wx11507449.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.MyTicketAdapter;
import org.brataza.wx11507449.bean.TicketInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.CustomDialog;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class MyTicketFragmnet extends Fragment {
    /**
     * 类型
     */
    int type;
    /**
     * Cached root view. Once it is built, later onCreateView calls reuse it and skip inflation and
     * footer setup.
     */
    View view;

    public MyTicketFragmnet(){
    }
    public MyTicketFragmnet(int type){
        this.type=type;
        Bundle args=new Bundle();
        args.putInt("type",type);
        setArguments(args);
    }
    public CustomDialog dialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type=getArguments().getInt("type");
        // The dialog is built here from the activity. onCreateView shows it and every reply
        // dismisses it.
        dialog=new CustomDialog(getActivity(),R.style.CustomDialog);
    }

    private ListView ticket_list;
    private SwipeRefreshLayout ticket_refresh;

    MyTicketAdapter adapter;
    List<TicketInfo> list;
    HttpUtil httpUtil;
    private View footer_view;
    private ProgressBar footer_pb;
    private TextView footer_tv;
    private TextView loadingText;
    private LinearLayout ticket_ll_empty;
    private View dialogView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // View lookups and footer setup run only the first time, so the footer is never added
        // twice to the same ListView.
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_my_ticket, container, false);
            ticket_refresh = (SwipeRefreshLayout) view.findViewById(R.id.ticket_refresh);
            ticket_list = (ListView) view.findViewById(R.id.ticket_list);
            footer_view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.footer_layout, null);
            ticket_list.addFooterView(footer_view);
            footer_pb = (ProgressBar) footer_view.findViewById(R.id.footer_pb);
            footer_tv = (TextView) footer_view.findViewById(R.id.footer_tv);
            ticket_ll_empty= (LinearLayout) view.findViewById(R.id.ticket_ll_empty);
        }
        ticket_list.setOnScrollListener(listener_sc);
        ticket_refresh.setOnRefreshListener(listener_refresh);
        httpUtil = new HttpUtil(getActivity(), listener_http);
        // A fresh list and adapter replace any from an earlier view. Rows shown before are
        // dropped, and the load below starts again from p=1.
        list = new ArrayList<>();
        adapter=new MyTicketAdapter(getActivity(),type,list);
        ticket_list.setAdapter(adapter);
        dialog.show();
        p=1;
        getData();

        return view;
    }
    /**
     * Page number sent as "p". It advances only after a successful, non-empty reply.
     */
    int p=1;
    SwipeRefreshLayout.OnRefreshListener listener_refresh=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh while a request is pending is ignored; the reply to that request still
            // stops the spinner.
            if (isloding) return;
            p=1;
            getData();
        }
    };
    AbsListView.OnScrollListener listener_sc=new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount includes the footer, so the check matches only once the footer row is
            // visible. For example, 5 coupons give a count of 6, and position 5 must be the last
            // one visible.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isloding
                    && ticket_list.getLastVisiblePosition() == ticket_list
                    .getCount() - 1) {
                // While loading, the footer shows only its progress bar; the reply swaps the text
                // back in.
                footer_tv.setVisibility(View.GONE);
                footer_pb.setVisibility(View.VISIBLE);
                getData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    boolean isloding;

    private void getData() {
        isloding =true;
        RequestParams params = new RequestParams("https://app.shop.example/Members-mycoupon");
        params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey","").toString());
        // tid carries the type passed to the constructor, which onCreate restores from the
        // arguments.
        params.addBodyParameter("tid",type+"");
        params.addBodyParameter("p",p+"");
        httpUtil.HttpPost(0,params);
    }
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestType, String str) {
            // These resets run before parsing, so the footer, spinner and dialog clear even when
            // the reply cannot be parsed.
            footer_tv.setVisibility(View.VISIBLE);
            footer_pb.setVisibility(View.GONE);
            isloding =false;
            ticket_refresh.setRefreshing(false);
            dialog.dismiss();
            try {
                JSONObject obj = new JSONObject(str);
                if (obj.optInt("code") == 1) {
                    List list2 = JsonUtils.fromJsonArray(obj.optString("data"), TicketInfo.class);
                    // An empty page 1 swaps in the empty placeholder. An empty later page keeps
                    // the rows and only shows a toast saying there is no more data.
                    if (list2 == null || list2.size() == 0) {
                        if (p == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            ticket_ll_empty.setVisibility(View.VISIBLE);
                            ticket_list.setVisibility(View.GONE);
                        } else {
                            ticket_ll_empty.setVisibility(View.GONE);
                            ticket_list.setVisibility(View.VISIBLE);
                            Showtosat("没有更多数据");
                        }
                    } else {
                        ticket_ll_empty.setVisibility(View.GONE);
                        ticket_list.setVisibility(View.VISIBLE);
                        if(p==1) {
                            list.clear();
                        }
                        list.addAll(list2);
                        adapter.notifyDataSetChanged();
                        // For example, p=1 returns rows and p becomes 2, so the next footer load
                        // sends p=2. An empty reply to that leaves p at 2.
                        p++;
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
    Toast mToast;
    /**
     * 提示
     *
     * @param str 要显示的字符串
     */
    public void Showtosat(String str) {
        // One Toast is created from the application context and then reused. A new message
        // replaces the text of the current toast instead of queuing another one.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity()
                            .getApplicationContext(), str,
                    Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
