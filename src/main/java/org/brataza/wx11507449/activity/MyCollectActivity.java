/*
 * Shows the user's saved products in a swipeable list: it loads them from the server, removes one
 * on a swipe action, and clears all of them after a confirmation dialog. All three requests go
 * through one HttpUtil with a type code (0 load, 1 remove one, 2 clear all). The single
 * listener_http switches on that code to change the shared list, refresh the adapter and keep
 * MyApplication.info.sccount in step. The field pos carries the swiped row from the menu click to
 * the reply, so the row removed is the one from the latest swipe.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.SwipeMenu.SwipeMenu;
import org.brataza.wx11507449.SwipeMenu.SwipeMenuCreator;
import org.brataza.wx11507449.SwipeMenu.SwipeMenuItem;
import org.brataza.wx11507449.SwipeMenu.SwipeMenuListView;
import org.brataza.wx11507449.adapter.MyCollectAdapter;
import org.brataza.wx11507449.bean.CommodityInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.HintDialog;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {

    @ViewInject(R.id.tv_right)
    TextView tv_right;
    /**
     * Shown by the list itself whenever the adapter has no rows (see setEmptyView), including
     * after a clear-all.
     */
    @ViewInject(R.id.collect_ll_empty)
    LinearLayout collect_ll_empty;
    @ViewInject(R.id.collect_list)
    private SwipeMenuListView collect_list;

    /**
     * One instance serves all three requests; replies are told apart only by the type number
     * passed to HttpPost.
     */
    HttpUtil httpUtil;
    HintDialog dialog;
    /**
     * Backing list handed to the adapter; replies change it in place and then notify, so the
     * adapter and this field keep pointing at the same object.
     */
    List<CommodityInfo> list;
    MyCollectAdapter adapter;
    /**
     * Written on swipe and read only when the removal reply arrives, to know which row to drop.
     */
    int pos;//点击Item位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        setTitle(true, "我的收藏");
        // Injection must happen before any annotated field is used, or tv_right and the list would
        // still be null below.
        x.view().inject(this);

        tv_right.setText("清空");
        tv_right.setOnClickListener(click);
        // The dialog reuses the click listener, whose dialog_ok and dialog_no cases handle its
        // buttons.
        dialog = new HintDialog(this, "是否清空收藏商品？", click);
        collect_list.setEmptyView(collect_ll_empty);
        httpUtil = new HttpUtil(this, listener_http);

        list = new ArrayList<>();
        adapter = new MyCollectAdapter(this, list);
        collect_list.setAdapter(adapter);
        //获取数据
        getData();

        // Builds exactly one red, 90 dp wide "删除" item per row, so the only menu index ever
        // reported is 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(getResources().getDrawable(R.drawable.btn_red));
                // Converts 90 dp to pixels for the screen density.
                item.setWidth(AppUtils.dip2px(MyCollectActivity.this, 90));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };

        collect_list.setMenuCreator(creator);
        collect_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        pos = position;
                        // The row stays on screen until the server confirms; the removal happens
                        // in the type 1 reply.
                        addatten(list.get(position).pro_id);
                        break;
                    case 1:
                        break;
                }
                return false;
            }
        });

        collect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //详情
                Intent intent = new Intent(MyCollectActivity.this, CommodityDetailActivity.class);
                // Passes pro_number, not the pro_id used for removal, as the "product_number"
                // extra.
                intent.putExtra("product_number", list.get(position).pro_number);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the header button, which opens the dialog, and the dialog's two buttons.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right:

                    dialog.show();
                    break;
                case R.id.dialog_ok:
                    // The request is only sent here; the list is emptied later when the type 2
                    // reply succeeds.
                    deleteAll();
                    dialog.dismiss();
                    break;
                case R.id.dialog_no:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 获取我的收藏数据
     */
    private void getData() {
        // Missing uid or userkey values fall back to the empty default passed to SPUtils.get.
        RequestParams params = new RequestParams("https://api.example/Members-collection");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        showDialog();
        httpUtil.HttpPost(0, params);
    }

    /**
     * 删除收藏商品
     */
    private void addatten(String pid) {
        // Removal sends the device id as sessionID, the uid and the product's pro_id as pid.
        RequestParams params = new RequestParams("https://api.example/Empty-addatten");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(this));
        if (SPUtils.get("uid", "") != null)
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("pid", pid);
        showDialog();
        httpUtil.HttpPost(1, params);
    }

    private void deleteAll() {
        RequestParams params = new RequestParams("https://api.example/Members-cleandata");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        // "membercollection" tells the shared cleandata endpoint which data to clear; the
        // footprint screen uses "browse".
        params.addBodyParameter("model", "membercollection");
        showDialog();
        httpUtil.HttpPost(2, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            // Closed first, so the progress dialog goes away whatever follows, even if parsing
            // fails.
            dismissDialog();
            try {
                JSONObject json = new JSONObject(result);
                // A reply counts as success if either code or status is 1. optInt gives 0 for a
                // missing key, so a reply with neither shows msg, or an empty toast if msg is
                // absent.
                if (json.optInt("code") != 1 && json.optInt("status") != 1) {
                    Showtosat(json.optString("msg"));
                } else {
                    switch (type) {
                        case 0:
                            List<CommodityInfo> mList = JsonUtils.fromJsonArray(json.optString("data"), CommodityInfo.class);
                            list.clear();
                            list.addAll(mList);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            Showtosat("删除成功");
                            list.remove(pos);
                            adapter.notifyDataSetChanged();
                            // Decrements the shared count as a string, e.g. "5" becomes "4"; a
                            // non-numeric value throws after the row is already gone, and the
                            // catch below only logs it.
                            int count = Integer.valueOf(MyApplication.info.sccount) - 1;
                            MyApplication.info.sccount = count + "";
                            break;
                        case 2:
                            Showtosat("删除成功");
                            list.clear();
                            adapter.notifyDataSetChanged();
                            MyApplication.info.sccount = "0";
                            break;
                    }
                }
            } catch (JSONException e) {
                // Failures are only logged; the user sees the dialog close and nothing else.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for the page analytics.
        MobclickAgent.onPageStart("MyCollect");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCollect");
        MobclickAgent.onPause(this);
    }
}
