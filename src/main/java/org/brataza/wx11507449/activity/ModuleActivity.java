package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.ModuleAdapter;
import org.brataza.wx11507449.adapter.ModuleRecyclerAdapter;
import org.brataza.wx11507449.bean.ModuleInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity page: a header with a banner and a title strip above an expandable list of groups, plus
 * a floating copy of the title strip.
 */
public class ModuleActivity extends BaseActivity {

    @ViewInject(R.id.module_listview)
    ExpandableListView module_listview;
    ImageView module_slideshowview;
    RecyclerView module_rec;

    @ViewInject(R.id.img_top)
    ImageView img_top;

    @ViewInject(R.id.module_refresh)
    SwipeRefreshLayout module_refresh;

    @ViewInject(R.id.module_rec_xf)
    RecyclerView module_rec_xf;


    HttpUtil httpUtil;
    String id;
    List<ModuleInfo.ModuleActive> list;
    ModuleAdapter adapter;
    List<String> titles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        x.view().inject(this);
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to the default page title.
        if (title == null || title.equals("")) {
            setTitle(true, "活动");
        } else {
            setTitle(true, title);
        }

        View module_view = LayoutInflater.from(this).inflate(R.layout.module_head_layout, null);
        module_slideshowview = (ImageView) module_view.findViewById(R.id.module_slideshowview);
        module_rec = (RecyclerView) module_view.findViewById(R.id.module_rec);
        // The header is added before setAdapter at 454 so it is shown on older Android versions.
        // It takes list position 0.
        module_listview.addHeaderView(module_view);

        module_listview.setGroupIndicator(null);
        module_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupid, long l) {
                return true;
            }
        });

        module_refresh.setOnRefreshListener(listener_refresh);
        module_rec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        module_rec_xf.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        module_rec.setItemAnimator(new DefaultItemAnimator());
        module_rec_xf.setItemAnimator(new DefaultItemAnimator());

        img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                module_listview.smoothScrollToPosition(0);
            }
        });

        httpUtil = new HttpUtil(this, listener_http);
        list = new ArrayList<ModuleInfo.ModuleActive>();
        adapter = new ModuleAdapter(this, list);
        module_listview.setAdapter(adapter);

        module_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // Position 0 is the header. Once it scrolls out of view, the floating strip stands
                // in for the header's strip, but only under the same two-title rule used when
                // loading.
                if (firstVisibleItem >= 1) {
                    if (titles != null && titles.size() >= 2) {
                        module_rec_xf.setVisibility(View.VISIBLE);
                    } else
                        module_rec_xf.setVisibility(View.GONE);
                } else {
                    module_rec_xf.setVisibility(View.GONE);
                }
            }
        });


        getData();

    }

    SwipeRefreshLayout.OnRefreshListener listener_refresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();
        }
    };

    private void getData() {
        RequestParams params = new RequestParams("https://app.shopsite.example/Activity-newindex");
        params.addBodyParameter("id", id);
        // A pull-to-refresh also shows the dialog. The reply dismisses it and stops the refresh
        // indicator.
        dialog.show();
        httpUtil.HttpPost(1, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            dismissDialog();
            module_refresh.setRefreshing(false);
            try {
                JSONObject object = new JSONObject(result);
                // optInt accepts both 1 and "1" here, unlike the string comparison used on the
                // other screens.
                if (object.optInt("code") == 1) {

                    ModuleInfo info = JsonUtils.fromJsonObjct(object.optString("data"), ModuleInfo.class);
                    // banner is a relative path joined onto the image host.
                    Glide.with(ModuleActivity.this).load("http://igm2.shopsite.example/" + info.banner).fitCenter().crossFade().into(module_slideshowview);
                    list.clear();
                    list.addAll(info.lists);
                    int size;
                    // Without imgs, the number of expanded groups equals the list size. With imgs,
                    // the loop expands one group more than list holds, for example 3 lists expand
                    // groups 0 to 3.
                    if (info.imgs == null || info.imgs.size() == 0) {
                        size = list.size();
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setImags(info.imgs);
                        size = list.size() + 1;
                    }

                    for (int i = 0; i < size; i++) {
                        module_listview.expandGroup(i);
                    }

                    // Kept for the scroll listener, which reads it on every scroll.
                    titles = info.title;
                    if (info.title == null || info.title.size() < 2) {
                        module_rec.setVisibility(View.GONE);
                    } else {
                        module_rec.setVisibility(View.VISIBLE);
                        ModuleRecyclerAdapter titleAdapter = new ModuleRecyclerAdapter(ModuleActivity.this, module_listview, info.title);
                        module_rec.setAdapter(titleAdapter);
                        // Both strips share one adapter instance, so they show the same items and
                        // get the same imgs.
                        module_rec_xf.setAdapter(titleAdapter);
                        if (info.imgs != null && info.imgs.size() != 0) {
                            titleAdapter.setImags(info.imgs);
                        }


                    }
                } else {
                    Showtosat(object.optString("msg"));
                    // Any code other than 1 closes the screen after showing the message.
                    finishActivity();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void finishActivity() {
        this.finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActivityModule");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivityModule");
        MobclickAgent.onPause(this);
    }

}
