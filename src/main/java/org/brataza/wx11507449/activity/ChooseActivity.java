/*
 * Loads a promotion page from the server and shows it as an expandable list whose groups stay
 * open. A header view with a banner image and a horizontal row of group titles sits above the
 * groups. A second title row from the activity layout floats at the top once the header scrolls
 * away. getData posts the request on start and on pull-to-refresh. listener_http parses the reply
 * into Choose, refills the shared group list, expands each group and gives both title rows
 * adapters when there are at least two groups.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.ChooseAdapter;
import org.brataza.wx11507449.adapter.ModuleRecyclerAdapter;
import org.brataza.wx11507449.bean.Choose;
import org.brataza.wx11507449.bean.ChooseGroup;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.utils.JsonUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 任选
 */
public class ChooseActivity extends BaseActivity {
    @ViewInject(R.id.module_listview)//可展开列表
    private ExpandableListView list_choose;
    @ViewInject(R.id.img_top)//返回顶部
    private ImageView img_top;

    @ViewInject(R.id.choose_refresh)
    private SwipeRefreshLayout module_refresh;
    /**
     * module_slideshowview and module_rec live in the inflated header, not the activity layout, so
     * they are looked up on that view instead of injected.
     */
    private ImageView module_slideshowview;
    private RecyclerView module_rec;
    /**
     * Floating copy of the title row, shown and hidden by the scroll listener.
     */
    @ViewInject(R.id.module_rec_xf)
    private RecyclerView module_rec_xf;

    HttpUtil httpUtil;
    List<ChooseGroup> list;
    ChooseAdapter adapter;

    /**
     * Group titles from the last reply; null before the first reply, which keeps the floating row
     * hidden.
     */
    List<String> title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        x.view().inject(this);

        setTitle(true,"任选");
        View view= LayoutInflater.from(this).inflate(R.layout.module_head_layout,null);

        module_slideshowview=(ImageView)view.findViewById(R.id.module_slideshowview);
        module_rec= (RecyclerView) view.findViewById(R.id.module_rec);

        module_rec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        module_rec_xf.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        module_rec.setItemAnimator(new DefaultItemAnimator());
        module_rec_xf.setItemAnimator(new DefaultItemAnimator());

        // Rebinds list_choose to choose_listview, replacing the view injected from
        // module_listview.
        list_choose= (ExpandableListView) findViewById(R.id.choose_listview);
        // The header takes list position 0, which the scroll listener depends on.
        list_choose.addHeaderView(view);
        list_choose.setGroupIndicator(null);
        list_choose.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks keeps every group expanded.
                return true;
            }
        });

        module_refresh.setOnRefreshListener(listener_refresh);
        module_rec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        module_rec.setItemAnimator(new DefaultItemAnimator());

        img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_choose.smoothScrollToPosition(0);
            }
        });

        httpUtil=new HttpUtil(this,listener_http);

        list=new ArrayList<>();
        // dialog comes from BaseActivity and is shared with the adapter.
        adapter=new ChooseAdapter(this,list,dialog);
        list_choose.setAdapter(adapter);

        list_choose.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //设置固定layout
                if (firstVisibleItem>=1){
                    if (title==null || title.size()<2){
                        module_rec_xf.setVisibility(View.GONE);
                    }else{
                        module_rec_xf.setVisibility(View.VISIBLE);
                    }
                }else{
                    module_rec_xf.setVisibility(View.GONE);
                }
            }
        });

        getData();
    }
    SwipeRefreshLayout.OnRefreshListener listener_refresh=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();
        }
    };
    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int request, String result) {
            // Both the dialog and the refresh indicator are cleared before parsing, so they stop
            // even when parsing fails.
            dismissDialog();
            module_refresh.setRefreshing(false);
            try {
                // This object is not used later, but a JSONException here skips the whole update.
                JSONObject json=new JSONObject(result);
                Choose choose=JsonUtils.fromJsonObjct(result,Choose.class);
                if (choose==null){
                    Log.e("TAG","-----null------");
                    return;
                }
                if (choose.banner!=null && !choose.banner.equals("")){
                    Glide.with(ChooseActivity.this)
                            .load(ImgUtils.ImgUrl(choose.banner))
                            .fitCenter()
                            .crossFade()
                            .into(module_slideshowview);
                }
                // A reply without data keeps the previous groups on screen.
                if (choose.data!=null){
                    list.clear();
                    list.addAll(choose.data);
                    adapter.notifyDataSetChanged();
                }
                // Groups are expanded after the adapter has the new data, and because group clicks
                // are consumed they stay open.
                for (int i=0;i<list.size();i++){
                    list_choose.expandGroup(i);
                }
                List<String> titles=new ArrayList<>();
                for (int i=0;i<list.size();i++){
                    titles.add(list.get(i).title);
                }
                title=titles;


                // Fewer than two titles hide the header row and leave its earlier adapters in
                // place. With two or more, both rows get new adapters built over the same titles
                // and list_choose.
                if (titles.size()<2){
                   module_rec.setVisibility(View.GONE);
                }else{
                    module_rec.setVisibility(View.VISIBLE);
                    module_rec.setAdapter(new ModuleRecyclerAdapter(ChooseActivity.this,list_choose,titles));
                    module_rec_xf.setAdapter(new ModuleRecyclerAdapter(ChooseActivity.this,list_choose,titles));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData(){
        RequestParams params=new RequestParams("http://app.shop.example/Activity-renxuan");
        // The dialog is shown on pull-to-refresh too; listener_http dismisses it together with the
        // refresh indicator.
        dialog.show();
        httpUtil.HttpPost(1,params);
    }
}
