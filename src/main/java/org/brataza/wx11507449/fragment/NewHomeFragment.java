/*
 * Builds a home screen from one RecyclerView, where a DelegateAdapter on a VirtualLayoutManager
 * stacks section adapters in the order they are added. onCreateView wires the views and fires
 * three POST requests through one HttpUtil. Every response returns to listener_http, which
 * switches on the integer request type to feed the matching adapter: 0 is home data, 1 is a page
 * of new products, 2 is a coupon claim and 3 is the floating activity. The page and loading fields
 * are shared by the refresh listener, the scroll listener and the response handler, so new-product
 * paging restarts on refresh and never overlaps. The update prompt's buttons go through the same
 * click listener as the title bar.
 */
package org.brataza.wx11507449.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.activity.MessegeTypeActivity;
import org.brataza.wx11507449.activity.SearchActivity;
import org.brataza.wx11507449.bean.HomeActivInfo;
import org.brataza.wx11507449.bean.HomeInfo;
import org.brataza.wx11507449.bean.HomeNewpro;
import org.brataza.wx11507449.homeAdapter.BrandAdapter;
import org.brataza.wx11507449.homeAdapter.FlashSaleAdapter;
import org.brataza.wx11507449.homeAdapter.FooterAdapter;
import org.brataza.wx11507449.homeAdapter.HomeBannerAdapter;
import org.brataza.wx11507449.homeAdapter.HomeFloatAdapter;
import org.brataza.wx11507449.homeAdapter.HomeHotmai;
import org.brataza.wx11507449.homeAdapter.HomeLinerAdapter;
import org.brataza.wx11507449.homeAdapter.HomeNewproAdapter;
import org.brataza.wx11507449.homeAdapter.HomeNewproTitleAdapter;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.IGETConstants;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.HintDialog;
import org.brataza.wx11507449.view.HomeActivityDialog;
import org.brataza.wx11507449.zxing.android.CaptureActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import rx.functions.Action1;

public class NewHomeFragment extends BaseFragment {
    //    属性
    FragmentActivity activity;
    private HttpUtil httpUtil;
    private ImageView title_img_sys, title_img_msg;
    private LinearLayout home_ll_search;
    private RecyclerView home_recycler;
    private SwipeRefreshLayout home_refresh;
    private BrandAdapter mBrandAdapter;
    private HomeFloatAdapter mHomeFloatAdapter;
    private HomeBannerAdapter mHomeBannerAdapter;
    private FlashSaleAdapter mFlashSaleAdapter;
    private HomeNewproAdapter mHomeNewproAdapter;
    private HomeHotmai mHomeHotmai;
    private HomeLinerAdapter mHomeLinerAdapter;
    private FooterAdapter mFooterAdapter;

    /**
     * Set true when the server marks an update as mandatory; the dialog's decline button then
     * finishes the host activity instead of only closing the dialog.
     */
    private boolean ismust_up;
    private HintDialog dialog_hint;
    private FragmentActivity mFragmentActivity;
    /**
     * Next page of new products to request. It starts at 1, is reset to 1 by pull-to-refresh, and
     * grows only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * True from sending a new-product request until its type-1 response arrives, so reaching the
     * bottom again does not queue duplicate requests.
     */
    private boolean loading;
    /**
     * Holds every loaded new-product page. It is cleared when page 1 arrives and handed whole to
     * the adapter each time.
     */
    private List<HomeNewpro> list_new;

    public NewHomeFragment() {
    }

    /**
     * The activity set here is overwritten in onCreate, so an instance built with the no-argument
     * constructor still gets its host.
     */
    public NewHomeFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FragmentActivity) getActivity();
    }

    //    初始化View
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        home_ll_search = (LinearLayout) view.findViewById(R.id.home_ll_search);
        title_img_sys = (ImageView) view.findViewById(R.id.title_img_sys);
        title_img_msg = (ImageView) view.findViewById(R.id.title_img_msg);
        home_refresh = (SwipeRefreshLayout) view.findViewById(R.id.home_refresh);
        home_refresh.setOnRefreshListener(listener_refrash);
        home_recycler = (RecyclerView) view.findViewById(R.id.home_recycler);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(activity);
        home_recycler.setLayoutManager(virtualLayoutManager);
        //设置缓存
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        home_recycler.setRecycledViewPool(viewPool);
        // Allows up to 20 recycled views of view type 0 in the pool this RecyclerView uses.
        viewPool.setMaxRecycledViews(0, 20);
        //创建DelegateAdapter对象
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        //绑定
        home_recycler.setAdapter(delegateAdapter);
        home_recycler.addOnScrollListener(listener);
        httpUtil = new HttpUtil(getActivity(), listener_http);
        mFragmentActivity = (FragmentActivity) getActivity();

        // The order of addAdapter calls fixes the vertical order of the sections: banner, flash
        // sale, brands, hot items, topics, floating activity, new-product title, new-product list,
        // footer.
        mHomeBannerAdapter = new HomeBannerAdapter(getActivity());
        delegateAdapter.addAdapter(mHomeBannerAdapter);
        mFlashSaleAdapter = new FlashSaleAdapter(getActivity());
        delegateAdapter.addAdapter(mFlashSaleAdapter);
        mBrandAdapter = new BrandAdapter(getActivity());
        delegateAdapter.addAdapter(mBrandAdapter);
        mHomeHotmai = new HomeHotmai(getActivity());
        delegateAdapter.addAdapter(mHomeHotmai);
        mHomeLinerAdapter = new HomeLinerAdapter(getActivity());
        delegateAdapter.addAdapter(mHomeLinerAdapter);
        mHomeFloatAdapter = new HomeFloatAdapter(getActivity(), null, this);
        delegateAdapter.addAdapter(mHomeFloatAdapter);
        delegateAdapter.addAdapter(new HomeNewproTitleAdapter(getActivity()));
        mHomeNewproAdapter = new HomeNewproAdapter(getActivity());
        delegateAdapter.addAdapter(mHomeNewproAdapter);
        mFooterAdapter = new FooterAdapter(getActivity());
        delegateAdapter.addAdapter(mFooterAdapter);
        // The dialog shares the click listener, so its dialog_no and dialog_ok buttons are handled
        // in click. Touching outside does not close it.
        dialog_hint = new HintDialog(getActivity(), "发现新版本，是否更新？", click);
        dialog_hint.setCanceledOnTouchOutside(false);
        list_new = new ArrayList<HomeNewpro>();

        home_ll_search.setOnClickListener(click);
        title_img_sys.setOnClickListener(click);
        title_img_msg.setOnClickListener(click);
        // All three requests go out at once and may return in any order; each response is told
        // apart only by its request type.
        getData();
        getDataNew();
        getActivty();
        return view;
    }

    SwipeRefreshLayout.OnRefreshListener listener_refrash = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to page 1 makes the next type-1 response replace list_new instead of
            // appending to it. The floating-activity request is not repeated on refresh.
            page = 1;
            getData();
            getDataNew();
        }
    };

    //    滑动监听
    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(1) is false once the list cannot move further down. onScrolled
            // fires on every scroll step, so the loading check keeps it to one request per page.
            if (!loading && !home_recycler.canScrollVertically(1)) {
                getDataNew();
            }
        }
    };

    //    请求数据
    private void getData() {
        RequestParams params = new RequestParams("http://app.shop.example/Indexnew-index");
        if (SPUtils.get("uid", "") != null) {
            params.addBodyParameter("userid", SPUtils.get("uid", "").toString());
        }
        // Type 0: home sections plus the version fields used for the update prompt.
        httpUtil.HttpPost(0, params);
    }

    private void getDataNew() {
        RequestParams params = new RequestParams("http://app.shop.example/Indexnew-newpro");
        params.addBodyParameter("page", page + "");
        if (SPUtils.get("uid", "") != null) {
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        }
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(getActivity()));
        // Set before posting; the response handler clears it for type 1 before any parsing, so a
        // failed or malformed reply still frees the next request.
        loading = true;
        httpUtil.HttpPost(1, params);
    }

    /**
     * 获取优惠券
     */
    public void getCoupon() {
        RequestParams params = new RequestParams("http://app.shop.example/Empty-getCoupon");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(getActivity()));
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("tplid", "all");
        httpUtil.HttpPost(2, params);
    }

    /**
     * 浮动窗口
     */
    private void getActivty() {
        RequestParams params = new RequestParams("http://app.shop.example/indexnew-actshow");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(getActivity()));
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        httpUtil.HttpPost(3, params);
    }


    //    事件监听
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_ll_search:
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                    break;
                case R.id.title_img_sys:
                    // Asks for camera permission at run time. When granted, the scanner starts
                    // with request code 101, which onActivityResult handles.
                    RxPermissions permissions = new RxPermissions(activity);
                    permissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                startActivityForResult(intent, 101);
                            } else {
                                Showtosat("您没有授权该权限，请在设置中打开授权");
                            }

                        }
                    });

                    break;
                case R.id.title_img_msg:
                    // With no stored uid, the host activity's poppupWindow is shown at the bottom
                    // instead of opening messages.
                    if (SPUtils.get("uid", "").toString() == null || SPUtils.get("uid", "").toString().equals("")) {
                        mFragmentActivity.poppupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        Intent intent1 = new Intent(getActivity(), MessegeTypeActivity.class);
                        startActivity(intent1);
                    }

                    break;
                case R.id.home_img_ticket:
                    getCoupon();
                    break;
                case R.id.dialog_no:
                    // When the update is mandatory, declining closes the host activity.
                    if (ismust_up) {
                        getActivity().finish();
                    }
                    dialog_hint.dismiss();
                    break;
                case R.id.dialog_ok:
                    dialog_hint.dismiss();
                    // Accepting downloads the package into IGETConstants.BASE_PATH.
                    httpUtil.downloadFile("https://files.shop.example/Public/appfile/app.apk", IGETConstants.BASE_PATH);
                    break;
            }
        }
    };

    //    请求结果监听
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int RequestType, String result) {
            // Every response first clears the progress dialog and the refresh spinner, whether it
            // succeeded or not.
            dismissDialog();
            home_refresh.setRefreshing(false);
            if (RequestType == 1) loading = false;
            try {
                JSONObject json = new JSONObject(result);
                // Success if either code or status is 1; optInt gives 0 for a missing key.
                if (json.optInt("code") == 1 || json.optInt("status") == 1) {
                    switch (RequestType) {
                        case 0:
                            HomeInfo mHomeInfo = JsonUtils.fromJsonObjct(json.optString("data"), HomeInfo.class);
                            if (mHomeInfo.version != null) {
                                int version = Integer.parseInt(mHomeInfo.version);
                                if (version > AppUtils.getVersion(getActivity()) && MyApplication.version == 0) {
                                    if (mHomeInfo.ismust.equals("1")) {
                                        ismust_up = true;
                                        dialog_hint.setCancelable(false);
                                    } else {
                                        ismust_up = false;
                                    }
                                    dialog_hint.show();
                                }
                                MyApplication.version = version;
                            }

                            mHomeBannerAdapter.setHomeInfo(mHomeInfo);
                            mFlashSaleAdapter.setHomeInfo(mHomeInfo);
                            // Each list is replaced only when non-empty, so an empty or missing
                            // section keeps what it showed before.
                            if (mHomeInfo.brandarea != null && mHomeInfo.brandarea.size() != 0) {
                                mBrandAdapter.setList(mHomeInfo.brandarea);
                            }
                            if (mHomeInfo.hotmai != null && mHomeInfo.hotmai.size() != 0) {
                                mHomeHotmai.setHotmai(mHomeInfo.hotmai);
                            }
                            if (mHomeInfo.zhuanti != null && mHomeInfo.zhuanti.size() != 0) {
                                mHomeLinerAdapter.setList(mHomeInfo.zhuanti);
                            }
                            // The activity dialog is created and shown on every successful home
                            // response with a non-empty image, refreshes included.
                            if (mHomeInfo.xcimg != null && mHomeInfo.xcimg.img != null && !mHomeInfo.xcimg.img.equals("")) {
                                HomeActivityDialog mHomeActivityDialog =
                                        new HomeActivityDialog(getActivity(), mHomeInfo.xcimg.img, mHomeInfo.xcimg.link, mHomeInfo.xcimg.title);
                                mHomeActivityDialog.show();
                            }
                            break;
                        case 1:
                            mFooterAdapter.setRequest(false);
                            try {
                                List<HomeNewpro> list_pros = JsonUtils.fromJsonArray(json.optString("data"), HomeNewpro.class);
                                // Example: page 1 returns 10 items → clear, add 10, page becomes
                                // 2. Page 2 returns none → toast, and page stays 2. After a
                                // refresh, an empty page 1 clears the list instead.
                                if (list_pros != null && list_pros.size() != 0) {
                                    if (page == 1) {
                                        list_new.clear();
                                    }
                                    list_new.addAll(list_pros);
                                    mHomeNewproAdapter.setList(list_new);
                                    page++;
                                } else {
                                    if (page == 1) {
                                        list_new.clear();
                                        mHomeNewproAdapter.setList(list_new);
                                    } else {
                                        Showtosat("没有更多数据了");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            Showtosat(json.optString("msg"));
                            break;
                        case 3:
                            HomeActivInfo mHomeActivInfo = JsonUtils.fromJsonObjct(json.optString("data"), HomeActivInfo.class);
                            mHomeFloatAdapter.setIscoupon(mHomeActivInfo);
                            break;
                    }
                } else {
                    // A failed home response can still carry data.version. Here the prompt ignores
                    // MyApplication.version, and it is not made mandatory.
                    if (RequestType == 0) {
                        JSONObject data_error = json.optJSONObject("data");
                        String version_error = data_error == null ? null : data_error.optString("version");
                        if (version_error != null && !version_error.equals("")) {
                            int version = Integer.valueOf(version_error);
                            if (version > AppUtils.getVersion(getActivity())) {
                                dialog_hint.show();
                            }
                            MyApplication.version = version;
                        }
                    }
                    Showtosat(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's decoded text comes back in the codedContent extra and is shown as a toast.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Showtosat("解码结果:" + data.getStringExtra("codedContent"));
        }
    }
}
