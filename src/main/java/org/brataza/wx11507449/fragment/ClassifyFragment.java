/*
 * Shows a category list fetched from the server, plus title-bar shortcuts to search, a QR scanner
 * and a message screen. onCreateView binds the views and creates the HttpUtil with listener_http
 * as its callback. getClassify posts the request, and listener_http fills list_classify and
 * installs a new adapter when the reply comes back. A fetch starts only from a pull refresh, or
 * when onHiddenChanged reports the fragment shown while list_classify is still empty. The scanner
 * is started for result with code 101, and the decoded text it returns is shown in a toast.
 */
package org.brataza.wx11507449.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.MessegeTypeActivity;
import org.brataza.wx11507449.activity.SearchActivity;
import org.brataza.wx11507449.adapter.ClassfyAdapter;
import org.brataza.wx11507449.bean.ClassifyInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.zxing.android.CaptureActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 分类Fragment
 */

public class ClassifyFragment extends BaseFragment {
    ImageView title_img_sys, title_img_msg;
    LinearLayout home_ll_search;
    ListView classify_list;

    /**
     * Holds the rows of the last successful reply. Its emptiness tells onHiddenChanged that a
     * first load is still needed. It is created in onCreateView, so that method must have run
     * before onHiddenChanged reads it.
     */
    List<ClassifyInfo> list_classify;
    HttpUtil httpUtil;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_classify, container, false);
        title_img_sys= (ImageView) view.findViewById(R.id.title_img_sys);
        title_img_msg= (ImageView) view.findViewById(R.id.title_img_msg);
        home_ll_search= (LinearLayout) view.findViewById(R.id.home_ll_search);
        classify_list= (ListView) view.findViewById(R.id.classify_list);
        classify_refresh= (SwipeRefreshLayout) view.findViewById(R.id.classify_refresh);

        list_classify=new ArrayList<>();
        // listener_http is a field initialised before this line runs, so HttpUtil receives a
        // non-null callback. Every reply for this fragment, whether from a refresh or a first
        // load, arrives there.
        httpUtil=new HttpUtil(getActivity(),listener_http);
        classify_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getClassify();
            }
        });
        title_img_sys.setOnClickListener(click);
        title_img_msg.setOnClickListener(click);
        home_ll_search.setOnClickListener(click);
        return view;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads only when the fragment becomes visible with nothing loaded yet. Once a reply has
        // filled the list, showing the fragment again reuses those rows, and only a pull refresh
        // fetches them again.
        if(!hidden){
            if(list_classify.size()==0) {
                getClassify();
            }
        }
    }
    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.home_ll_search:
                    Intent intent=new Intent(getActivity(),SearchActivity.class);
                    startActivity(intent);
                    break;
                case R.id.title_img_sys:
                    Intent intent2=new Intent(getActivity(),CaptureActivity.class);
                    // Request code 101 is matched in onActivityResult to pick up the scanned text.
                    startActivityForResult(intent2,101);
                    break;
                case R.id.title_img_msg:
                    Intent intent3=new Intent(getActivity(),MessegeTypeActivity.class);
                    startActivity(intent3);
                    break;
            }
        }
    };
    SwipeRefreshLayout classify_refresh;
    /**
     * 请求数据
     */
    private void getClassify(){
        // The request carries no body parameters, so every call asks for the same list.
        RequestParams params = new RequestParams("http://app.shop.example/Pro-catelist");
        // showDialog here is balanced by dismissDialog at the top of listener_http. That call runs
        // before parsing, so the dialog and the refresh spinner close even when the reply is not
        // valid JSON.
        showDialog();
        httpUtil.HttpPost(0,params);
    }
    HttpResultListener listener_http= new HttpResultListener() {
        @Override
        public void HttpResult(int requestType, String str) {
            dismissDialog();
            classify_refresh.setRefreshing(false);
            try {
                JSONObject obj = new JSONObject(str);
                // Only a code of 1 counts as success. Any other code shows the server's msg and
                // leaves the current rows and adapter untouched.
                if (obj.optInt("code") == 1) {
                    List list=JsonUtils.fromJsonArray(obj.optString("data"),ClassifyInfo.class);
                    // The same list_classify object is cleared and refilled rather than replaced,
                    // and a new ClassfyAdapter wrapping it is built on every successful reply.
                    list_classify.clear();
                    list_classify.addAll(list);
                    classify_list.setAdapter(new ClassfyAdapter(getActivity(),list_classify));
                } else {
                    Showtosat(obj.optString("msg"));
                }
            } catch (JSONException e) {
                // A malformed reply is only logged and the list keeps what it held. An empty list
                // stays empty, so the next showing of the fragment tries the load again.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of the 101 scan request is handled; any other result code is
        // ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("codedContent");
            Log.i("TAG","解码结果： \n" + content);
            Showtosat("解码结果:" +content);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported to Umeng analytics
        // as one "Classify" page view.
        MobclickAgent.onPageStart("Classify");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Classify");
    }
}
