package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.MessageAdapter;
import org.brataza.wx11507449.bean.MessageInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Paged list of one message category. The category code comes in as the "type" extra and is sent
 * with every request.
 */
public class MesesgeActivity extends BaseActivity {


    private ListView msg_list;
    private SwipeRefreshLayout msg_refresh;

    private View footerview;
    private ProgressBar footer_pb;
    private TextView footer_tv;

    private HttpUtil httpUtil;
    int type;
    int page = 1;
    List<MessageInfo> list;
    MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mesesge);


        msg_list = (ListView) findViewById(R.id.msg_list);
        msg_refresh = (SwipeRefreshLayout) findViewById(R.id.msg_refresh);

        footerview = LayoutInflater.from(this).inflate(R.layout.footer_layout, null);
        footer_pb = (ProgressBar) footerview.findViewById(R.id.footer_pb);
        footer_tv = (TextView) footerview.findViewById(R.id.footer_tv);
        // The footer is added before setAdapter at 89, because on older Android versions a footer
        // added after the adapter is not shown. Its progress bar also acts as the "load in
        // progress" flag for paging.
        msg_list.addFooterView(footerview);

        // A missing extra falls back to 0. Codes 0 to 4 match the extras sent by
        // MessegeTypeActivity, and any other value leaves the title unset.
        type = getIntent().getIntExtra("type", 0);

        switch (type) {
            case 0:
                setTitle(true, "物流通知");
                break;
            case 1:
                setTitle(true, "及时客服");
                break;
            case 2:
                setTitle(true, "留言回复");
                break;
            case 3:
                setTitle(true, "退款进度");
                break;
            case 4:
                setTitle(true, "评论回复");
                break;
            default:
                break;
        }

        httpUtil = new HttpUtil(this, listener_http);

        msg_refresh.setOnRefreshListener(listener);
        msg_list.setOnScrollListener(listener_list);

        list = new ArrayList<MessageInfo>();
        adapter = new MessageAdapter(MesesgeActivity.this, list);
        msg_list.setAdapter(adapter);
        showDialog();
        getData();
    }

    /**
     * Asks for page `page`. That number only moves on after a non-empty result, so a repeated call
     * that brings nothing new asks for the same page again.
     */
    private void getData() {
        RequestParams params = new RequestParams("https://app.shopsite.example/Index-messDetail");
        params.addBodyParameter("userid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("page", page + "");
        httpUtil.HttpPost(0, params);
    }

    AbsListView.OnScrollListener listener_list = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // getCount includes the footer, so this fires once the footer is reached. The
            // progress-bar check blocks a second request while one is pending.
            if (scrollState == SCROLL_STATE_IDLE && msg_list.getLastVisiblePosition() == (msg_list.getCount() - 1) && footer_pb.getVisibility() != View.VISIBLE) {
                footer_tv.setVisibility(View.GONE);
                footer_pb.setVisibility(View.VISIBLE);
                getData();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to 1 makes the response replace the list instead of adding to it.
            page = 1;
            getData();
        }
    };

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            // Every reply clears all three loading indicators, even one that fails to parse, which
            // lets paging start again.
            dismissDialog();
            msg_refresh.setRefreshing(false);
            footer_tv.setVisibility(View.VISIBLE);
            footer_pb.setVisibility(View.GONE);
            try {
                JSONObject object = new JSONObject(result);
                if (object.optString("code").equals("1")) {
                    List<MessageInfo> list_r = JsonUtils.fromJsonArray(object.optString("data"), MessageInfo.class);
                    // An empty page 1 clears old items. An empty later page keeps what is already
                    // shown.
                    if (list_r.size() == 0) {

                        if (page == 1) {
                            list.clear();
                            Showtosat("您还没有任何消息");
                            footer_tv.setText("您还没有任何消息");
                            adapter.notifyDataSetChanged();
                        } else {
                            Showtosat("没有更多消息了");
                            footer_tv.setText("没有更多消息了");
                        }

                    } else {
                        if (page == 1) {
                            list.clear();
                        }
                        footer_tv.setText("上拉加载更多");
                        list.addAll(list_r);
                        adapter.notifyDataSetChanged();
                        // Example: after pages 1 and 2 have arrived, page is 3 for the next
                        // scroll.
                        page++;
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


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Mesesgelist");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Mesesgelist");
        MobclickAgent.onPause(this);
    }
}
