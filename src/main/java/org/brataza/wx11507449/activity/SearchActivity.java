/*
 * Search screen that shows hot keywords fetched from the server alongside up to six recent
 * searches saved in SPUtils under "keyword" as one comma-joined string. The keywords list keeps
 * the history's order and set_key rejects duplicates, so both must be changed together. Tapping
 * either list only fills the search box. Submitting records the term, saves the history, opens
 * CommodityListActivity with the term, and finishes this screen.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.GridSearchAdapter;
import org.brataza.wx11507449.adapter.SearchHistoryAdapter;
import org.brataza.wx11507449.bean.SearchKeywordInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.NoScrollGridView;
import org.brataza.wx11507449.view.NoScrollListView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：搜索
 */
public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.title_tv_search)
    private TextView title_tv_search;
    @ViewInject(R.id.title_img_back)
    private ImageView title_img_back;
    @ViewInject(R.id.search_edt)
    private EditText search_edt;
    @ViewInject(R.id.grid_history)
    private NoScrollListView grid_history;
    @ViewInject(R.id.grid_hot)
    private NoScrollGridView grid_hot;
    @ViewInject(R.id.btn_clear)
    Button btn_clear;
    HttpUtil httpUtil;
    GridSearchAdapter adapter_hot;
    SearchHistoryAdapter adapter_his;
    /**
     * Search history in insertion order, oldest first; it is the backing list of adapter_his and
     * mirrors set_key.
     */
    List<String> keywords;
    List<String> keyword_hot;
    String keyword;
    /**
     * Same entries as keywords, used to detect whether a submitted term is new.
     */
    HashSet<String> set_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        x.view().inject(this);
        httpUtil=new HttpUtil(this,listener_http);
        keywords=new ArrayList<String>();
        set_key=new HashSet<>();
        adapter_his=new SearchHistoryAdapter(this,keywords);
        grid_history.setAdapter(adapter_his);
        grid_history.setOnItemClickListener(listener_his);

        keyword_hot=new ArrayList<>();
        adapter_hot=new GridSearchAdapter(this,keyword_hot);
        grid_hot.setAdapter(adapter_hot);
        grid_hot.setOnItemClickListener(listener_hot);

        getKeyword();
        // History is rebuilt by splitting on commas, so a saved term that itself contains a comma
        // comes back as separate entries.
        keyword=(String) SPUtils.get("keyword","");
        if(keyword==null || keyword.equals("")){
            // The clear button is hidden only when there is no history at startup; clearing later
            // leaves it visible.
            btn_clear.setVisibility(View.GONE);
        }else{
            String[] keys = keyword.split(",");
            for(int i=0;i<keys.length;i++){
                keywords.add(keys[i]);
                set_key.add(keys[i]);
            }
            adapter_his.notifyDataSetChanged();
        }
    }

    AdapterView.OnItemClickListener listener_his=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            search_edt.setText(keywords.get(position));
        }
    };
    AdapterView.OnItemClickListener listener_hot = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            search_edt.setText(keyword_hot.get(position));
        }
    };
    /**
     * Handles only the hot-keyword request, so the type argument is not checked.
     */
    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            dismissDialog();
            try {
                JSONObject json=new JSONObject(result);
                if(json.optInt("code")==1){
                    // The "data" field is mapped to SearchKeywordInfo, and its keyword list is
                    // appended to the adapter's backing list.
                    SearchKeywordInfo keywordInfo = JsonUtils.fromJsonObjct(json.optString("data"), SearchKeywordInfo.class);
                    if(null != keywordInfo){
                        keyword_hot.addAll(keywordInfo.keyword);
                        adapter_hot.notifyDataSetChanged();
                    }
                }else{
                    Showtosat(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Event({R.id.title_img_back, R.id.title_tv_search,R.id.btn_clear})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.title_tv_search:
                String name = search_edt.getText().toString().trim();
                if(null==name || name.equals("")){
                    Showtosat("请输入搜索关键字");
                }else{
                    // Comparing the set size before and after add tells whether the term is new; a
                    // repeated term is not appended and keeps its old position.
                    int before = set_key.size();
                    set_key.add(name);
                    if(set_key.size()>before) {
                        keywords.add(name);
                    }
                    // Caps history at six by evicting the oldest entry, e.g. with six stored, a
                    // new seventh term removes keywords[0] from both the set and the list.
                    if(set_key.size()>6){
                        set_key.remove(keywords.get(0));
                        keywords.remove(0);
                        adapter_his.notifyDataSetChanged();
                    }
                    // Persists the whole ordered history after every search, so the next visit
                    // restores the same order.
                    keyword=TextUtils.join(",",keywords);
                    SPUtils.put("keyword",keyword);
                    Intent intent = new Intent(SearchActivity.this, CommodityListActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("title", "搜索结果");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_clear:
                keywords.clear();
                set_key.clear();
                adapter_his.notifyDataSetChanged();
                // Storing an empty string makes the next onCreate take the no-history branch.
                SPUtils.put("keyword","");
                break;
            default:
                break;
        }
    }

    private void getKeyword() {
        // Fetched once per onCreate with no parameters; results are appended, not replaced.
        RequestParams params= new RequestParams("http://app.shop.example/Pro-get_hot_keyword");
        showDialog();
        httpUtil.HttpPost(0,params);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Search");
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Search");
        MobclickAgent.onPause(this);
    }
}
