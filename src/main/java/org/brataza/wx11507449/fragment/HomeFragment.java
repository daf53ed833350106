/*
 * Builds and runs the shop home screen: it inflates the layout, sizes the banner and ad image to
 * the screen width, and starts two POST requests through HttpUtil, type 0 for home content and
 * type 1 for one page of new products. The single listener_http callback receives both results and
 * sends each to its branch by request type, filling the banner, featured pager, hot list, topic
 * list, announcement flipper and the expandable new-product list. Shared state links the pieces:
 * page and isloding drive paging, with the scroll listener starting "load more" and
 * pull-to-refresh resetting page to 1. onCreateView must create httpUtil and the lists before
 * InitView and the requests, since the adapter wraps list_new and both requests use httpUtil.
 */
package org.brataza.wx11507449.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.activity.InformActivity;
import org.brataza.wx11507449.activity.MessegeTypeActivity;
import org.brataza.wx11507449.activity.SearchActivity;
import org.brataza.wx11507449.activity.WebActivity;
import org.brataza.wx11507449.adapter.HomeExListAdapter;
import org.brataza.wx11507449.adapter.HomeListAdapter;
import org.brataza.wx11507449.adapter.HomePagerAdapter;
import org.brataza.wx11507449.adapter.HomeRecyAdapter;
import org.brataza.wx11507449.bean.HomeBannerInfo;
import org.brataza.wx11507449.bean.HomeInfo;
import org.brataza.wx11507449.bean.HomeInformInfo;
import org.brataza.wx11507449.bean.HomeNewproInfo;
import org.brataza.wx11507449.bean.HomeTcfeatureInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HomeCountDownTimer;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.IGETConstants;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.OnScrollListener;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.CustomExpandableListView;
import org.brataza.wx11507449.view.HintDialog;
import org.brataza.wx11507449.view.HomeActivityDialog;
import org.brataza.wx11507449.view.MyScrollView;
import org.brataza.wx11507449.view.NoScrollListView;
import org.brataza.wx11507449.view.SlideShowView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 首页
 */
@SuppressWarnings("deprecation")
public class HomeFragment extends BaseFragment {
	//滑动的viewpager
	private ViewPager viewpager;
	//viewpager中的View
	private List<View> views;
	//viewpager的宽度
	private int pagerWidth = 0;

	//轮播图
	private SlideShowView home_slideshowview;
	//搜索区域
	private LinearLayout home_ll_search;
	//消息中心
	private ImageView title_img_msg;
	/**
	 * Opens the activity web page; its icon is swapped between normal and gray by the scroll
	 * listener.
	 */
	private ImageView title_img_sys;
	private LinearLayout home_ll_inform;//公告文字
	//纵向滑动控件
	private MyScrollView home_sc;
	/**
	 * Content column inside the scroll view; the scroll listener compares its height with the
	 * scrolled bottom edge to detect the end of the page.
	 */
	private LinearLayout home_ll;
	//viewpage上的容器
	private LinearLayout container1;
	private TextView hone_tv_hot;
	private RecyclerView home_rv;
	private NoScrollListView home_list_dis;
	private NoScrollListView home_list_1;
	private TextView home_tv_dis;
	private TextView home_tv_new;
	private CustomExpandableListView home_list_ex;
	private NoScrollListView home_list_new;
	private ViewFlipper home_vf;
	private ImageView home_img_activity;
	private SwipeRefreshLayout home_refresh;
	private View title_bg;
	private View home_footer;
	private ProgressBar footer_pb;
	private TextView footer_tv;

	/**
	 * Backing list shared with adapter_new: it is cleared when page 1 arrives and appended for
	 * later pages, so every change is followed by notifyDataSetChanged.
	 */
	List<HomeNewproInfo> list_new;
	/**
	 * Announcement entries; each flipper TextView stores its index here as a tag, and click_tv
	 * reads the entry back by that index.
	 */
	List<HomeInformInfo> list_news;
	HomeExListAdapter adapter_new;

	/**
	 * Update prompt whose ok/no buttons are handled by the shared click listener.
	 */
	HintDialog dialog_hint;

	/**
	 * Set only when a home response has a non-empty list; the ad image click reads element 0.
	 */
	List<HomeInfo.Xcimg> actimg;//广告图
	List<HomeBannerInfo> bannerhw;
	/**
	 * Whether the title bar currently shows gray icons, so resources are swapped only when the
	 * 300px threshold is crossed and not on every scroll event.
	 */
	boolean isgray;
	//是否加载中
	boolean isloding ;
	//httputils工具类
	HttpUtil httpUtil;
	//是否还未显示过活动弹窗
	boolean istart_app = true;


	/**
	 * Next page number for the new-product request; it is incremented only after a non-empty page
	 * arrives and reset to 1 on refresh.
	 */
	int page = 1;
	/**
	 * Host activity; onCreate replaces it with getActivity(), and it receives the ztico list from
	 * the home response.
	 */
	FragmentActivity activity;

	/**
	 * Public no-argument constructor the framework needs when it recreates the fragment; the
	 * activity field is then filled in onCreate.
	 */
	public HomeFragment() {
	}

	public HomeFragment(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a FragmentActivity, otherwise it throws
		// ClassCastException.
		activity = (FragmentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		home_slideshowview = (SlideShowView)view.findViewById(R.id.home_slideshowview);
		home_img_activity = (ImageView)view.findViewById(R.id.home_img_activity);

		
		// Every result from this HttpUtil, for both request types, arrives in listener_http.
		httpUtil = new HttpUtil(getActivity(), listener_http);
		list_new = new ArrayList<>();
		list_news = new ArrayList<>();
		int width = AppUtils.getScreenWidth(getActivity());
		//设置轮播图的大小
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) home_slideshowview.getLayoutParams();
		para.width = width;
		// Banner keeps a 2:1 ratio, e.g. 1080px wide gives 540px high.
		para.height = width / 2;
		home_slideshowview.setLayoutParams(para);
		//设置广告图的大小
		LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)home_img_activity.getLayoutParams();
		params.width=width;
		// Multiplying before dividing keeps integer precision: 1080*2/5 = 432px.
		params.height=width*2/5;
		home_img_activity.setLayoutParams(params);

		InitView(view);
		// Only created here; listener_http shows it when the server reports a newer version.
		dialog_hint = new HintDialog(getActivity(),"发现新版本，是否更新？",click);
		// Paired with dismissDialog, which runs at the start of every HTTP result.
		showDialog();
		// Both requests run at once and may return in either order; the request type keeps their
		// results apart.
		getData();
		getDataNew();
		return view;
	}


	private void InitView(View view) {
		//标题栏
		home_ll = (LinearLayout) view.findViewById(R.id.home_ll);
		home_ll_search = (LinearLayout) view.findViewById(R.id.home_ll_search);
		home_ll_inform = (LinearLayout) view.findViewById(R.id.home_ll_inform);
		title_img_sys = (ImageView) view.findViewById(R.id.title_img_sys);
		title_img_msg = (ImageView) view.findViewById(R.id.title_img_msg);
		home_refresh = (SwipeRefreshLayout) view.findViewById(R.id.home_refresh);
		title_bg = view.findViewById(R.id.title_bg);
		home_vf = (ViewFlipper) view.findViewById(R.id.home_vf);

		container1 = (LinearLayout) view.findViewById(R.id.container);
		//设置viewpager
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		//热卖专区
		home_rv = (RecyclerView) view.findViewById(R.id.home_rv);
		home_sc = (MyScrollView) view.findViewById(R.id.home_sc);

		//热卖标题
		hone_tv_hot = (TextView) view.findViewById(R.id.hone_tv_hot);
		//单品抢购
		home_tv_dis = (TextView) view.findViewById(R.id.home_tv_dis);
		home_tv_new = (TextView) view.findViewById(R.id.home_tv_new);
		//rv初始化
		home_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		home_rv.setItemAnimator(new DefaultItemAnimator());
		//单品抢购
		home_list_dis = (NoScrollListView) view.findViewById(R.id.home_list_dis);
		//专题首推
		home_list_1 = (NoScrollListView) view.findViewById(R.id.home_list_1);
		//最新上架
		home_list_ex = (CustomExpandableListView) view.findViewById(R.id.home_list_ex);
		// Hides the expand arrow, because groups are kept permanently expanded.
		home_list_ex.setGroupIndicator(null);
		//上拉加载布局
		home_footer = view.findViewById(R.id.home_footer);
		footer_pb = (ProgressBar) home_footer.findViewById(R.id.footer_pb);
		footer_tv = (TextView) home_footer.findViewById(R.id.footer_tv);

		home_sc.setOnScrollListener(listener_sc);
		home_refresh.setOnRefreshListener(listener_refrash);
		//设置最新上架adapter
		adapter_new = new HomeExListAdapter(getActivity(), list_new);
		home_list_ex.setAdapter(adapter_new);
		//分组不可折叠
		home_list_ex.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the group click so groups cannot collapse; each load
				// then expands all groups.
				return true;
			}
		});
		home_vf.setInAnimation(getActivity(), R.anim.pop_show);
		home_vf.setOutAnimation(getActivity(),R.anim.vf_hidden);
		home_sc.scrollTo(0, 20);
		//搜索区域点击事件
		home_ll_search.setOnClickListener(click);
		//活动页点击事件
		title_img_sys.setOnClickListener(click);
		//消息中心点击事件
		title_img_msg.setOnClickListener(click);
		//广告图片
		home_img_activity.setOnClickListener(click);
	}
	/**
	 * Builds one page per featured item, each with an image and its own countdown, then resets the
	 * pager adapter; it runs again on every home response, replacing the previous pages.
	 */
	private void InitViewPager(final List<HomeTcfeatureInfo> tcfeature) {
		// 存放 Viewpager里面的View
		views = new ArrayList<View>();
		// 根据数据的size动态添加View
		for (int i = 0; i < tcfeature.size(); i++) {
			// 图片
			View view_item = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_viewpager, null);
			ImageView img = (ImageView) view_item.findViewById(R.id.img_vp);
			TextView hoem_tv_time = (TextView) view_item
					.findViewById(R.id.hoem_tv_time);
			String url_img = tcfeature.get(i).img_url;
			Glide.with(getActivity()).load(ImgUtils.ImgUrl(url_img)).fitCenter().crossFade().into(img);
			HomeCountDownTimer timer = new HomeCountDownTimer(
					Long.valueOf(tcfeature.get(i).sytime) * 1000, 1000, hoem_tv_time);
			timer.start();
			// The page index is kept as a tag so the click handler can look up the matching
			// product_number.
			view_item.setTag(i);

			view_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int pos = (int) view.getTag();
					Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
					intent.putExtra("product_number", tcfeature.get(pos).product_number);
					startActivity(intent);
				}
			});
			//把这一页添加到容器中
			views.add(view_item);
		}
		//设置viewpage的总宽度
		pagerWidth = AppUtils.dip2px(getActivity(),300);
		//测量获得viewpager在容器的布局参数
		viewpager.measure(0, 0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
		// Creates params when the pager has none yet; otherwise only the width is changed.
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(pagerWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}else {
			lp.width = pagerWidth;
		}
		//设置参数，
		viewpager.setLayoutParams(lp);
		// Keeps up to four pages on each side of the current one attached.
		viewpager.setOffscreenPageLimit(4);
		viewpager.setPageMargin(10);

		//把容器上的触摸事件交给viewpager
		container1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwards touches on the surrounding container to the pager, so swipes outside
				// its 300dp width still turn pages.
				return viewpager.dispatchTouchEvent(event);
			}
		});

		//设置适配器
		viewpager.setAdapter(new HomePagerAdapter(views));

		//设置初始时显示的页
		viewpager.setCurrentItem(1);

		//监听图片改变
		viewpager.setOnPageChangeListener(listener_vp);


	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	/**
	 * 设置是否加载中
	 * @param loding
	 */
	private void isLoding(boolean loding) {
		if (loding) {
			footer_pb.setVisibility(View.VISIBLE);
			footer_tv.setText("正在加载...");
			isloding = true;
			getDataNew();

		} else {
			footer_pb.setVisibility(View.GONE);
			footer_tv.setText("上拉加载更多");
			isloding = false;
		}
	}
	/**
	 * 网络请求
	 */
	private void getData() {
		// Request type 0 returns the home content; userid is added from saved preferences.
		RequestParams params = new RequestParams("http://app.shop.example/Index-index");
		if (SPUtils.get("uid","") !=null) {
			params.addBodyParameter("userid",SPUtils.get("uid","").toString());
		}
		httpUtil.HttpPost(0, params);
	}

	private void getDataNew() {
		// Request type 1 asks for the current page of new products, identified by uid and a device
		// id used as sessionID.
		RequestParams params = new RequestParams("http://app.shop.example/Index-newpro");
		params.addBodyParameter("page",page+"");
		if (SPUtils.get("uid","") !=null) {
			params.addBodyParameter("uid",SPUtils.get("uid","").toString());
		}
		params.addBodyParameter("sessionID", AppUtils.getPhoneId(getActivity()));
		httpUtil.HttpPost(1, params);
	}

	/**
	 * 扫描二维码返回结果
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 with RESULT_OK is handled, read from the codedContent extra.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// 扫描二维码/条码回传
			String content = data.getStringExtra("codedContent");
			Log.i("TAG", "解码结果： \n" + content);

			// Content containing "http" anywhere is opened with ACTION_VIEW; anything else is
			// shown as a toast.
			if (content.contains("http")) {
				Uri uri = Uri.parse(content);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else
				Showtosat("解码结果:" + content);
		}
	}

	//公告点击事件
	View.OnClickListener click_tv = new View.OnClickListener() {
		// An announcement with empty or null content opens its href in WebActivity; otherwise its
		// content is shown in InformActivity.
		public void onClick(View v) {
			int pos = (int) v.getTag();
			Intent it_web = new Intent();
			it_web.putExtra("title",list_news.get(pos).title);
			if (list_news.get(pos).content==null|| list_news.get(pos).content.equals("")) {
				it_web.setClass(getActivity(), WebActivity.class);
				it_web.putExtra("link",list_news.get(pos).href);
				startActivity(it_web);
			} else {
				it_web.setClass(getActivity(), InformActivity.class);
				it_web.putExtra("content", list_news.get(pos).content);
				startActivity(it_web);
			}
		}
	};
	//点击事件
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the update dialog buttons, the title bar icons, the search area and the ad
			// image, told apart by view id.
			switch (v.getId()) {
				case R.id.dialog_ok:
					dialog_hint.dismiss();
					httpUtil.downloadFile("https://www.shop.example/Public/appfile/app.apk",IGETConstants.BASE_PATH);
					break;
				case R.id.dialog_no:
					dialog_hint.dismiss();
					break;

				case R.id.title_img_sys:
					Intent it_web = new Intent();
					it_web.setClass(getActivity(), WebActivity.class);
					it_web.putExtra("title","活动");
					// The activity page link carries the saved uid and userkey as query
					// parameters.
					it_web.putExtra("link","https://wap.shop.example/"
							+"Activity-showactive.html?uid="
							+ SPUtils.get("uid","").toString()
							+ "&userkey=" + SPUtils.get("userkey","").toString());
					startActivity(it_web);
					break;
				case R.id.home_ll_search:
					//跳转到搜索页面
					Intent it = new Intent(getActivity(), SearchActivity.class);
					startActivity(it);
					break;
				case R.id.title_img_msg:
					//跳转到消息页面
					Intent it2 = new Intent(getActivity(), MessegeTypeActivity.class);
					startActivity(it2);
					break;
				case R.id.home_img_activity:
					Intent it_web1 = new Intent(getActivity(), WebActivity.class);
					it_web1.putExtra("title",actimg.get(0).title);
					it_web1.putExtra("link",actimg.get(0).link);
					startActivity(it_web1);
					break;
			}
		}
	};
	//接口回调
	HttpResultListener listener_http = new HttpResultListener() {
		@Override
		public void HttpResult(int requestType, String result) {
			// Loading and refresh indicators stop before parsing, whatever the outcome.
			dismissDialog();
			home_refresh.setRefreshing(false);
			try {
				JSONObject object = new JSONObject(result);
				// Success is code or status equal to 1; optInt gives 0 for a missing key, so only
				// one of them needs to be present.
				if (object.optInt("code")==1||object.optInt("status")==1) {
					switch (requestType) {
						case 0:
							HomeInfo info = JsonUtils.fromJsonObjct(object.optString("data"),HomeInfo.class);
							if (info.version!=null) {
								int version = Integer.parseInt(info.version);
								// The prompt shows only while MyApplication.version is still 0:
								// server "12" against installed 11 shows it once, stores 12, and
								// later refreshes skip it.
								if (version > AppUtils.getVersion(getActivity())&&MyApplication.version==0) {
									dialog_hint.show();
								}
								MyApplication.version = version;
							}
							if (info.bannerhw!=null) {
								bannerhw = info.bannerhw;
								home_slideshowview.setBannerhw(bannerhw);
							}

							// istart_app is cleared only when the popup below is shown, so until
							// then each home response also passes ztico to the host.
							if (info.ztico!=null&&info.ztico.size()!=0&&istart_app) {
								activity.setIsactivity(info.ztico);
							}
							//弹出活动弹窗
							if (info.xcimg!=null&&!info.xcimg.img.equals("")&&istart_app) {
								new HomeActivityDialog(getActivity(),info.xcimg.img,info.xcimg.link,info.xcimg.title).show();
								istart_app = false;
							}

							if (info.actimg!=null&&info.actimg.size()!=0) {

									home_img_activity.setVisibility(View.VISIBLE);
									Glide.with(getActivity()).load(info.actimg.get(0).img).into(home_img_activity);


								actimg = info.actimg;
							}

							if (info.tcfeature!=null) {
								InitViewPager(info.tcfeature);
							}

							if (info.hotmai!=null&&info.hotmai.size()!=0) {
								hone_tv_hot.setVisibility(View.VISIBLE);
								home_rv.setVisibility(View.VISIBLE);
								home_rv.setAdapter(new HomeRecyAdapter(getActivity(), info.hotmai));
							} else {
								hone_tv_hot.setVisibility(View.GONE);
								home_rv.setVisibility(View.GONE);
							}

							//专题首推
							home_list_1.setAdapter(new HomeListAdapter(getActivity(), info.zhuanti));
							//公告
							if (info.news==null) {
								home_ll_inform.setVisibility(View.GONE);
							} else {
								list_news.clear();
								list_news.addAll(info.news);
								home_ll_inform.setVisibility(View.VISIBLE);
								// Old announcement views are removed first so a refresh does not
								// duplicate them.
								home_vf.removeAllViews();
								for (int i = 0;i < list_news.size();i++) {
									TextView tv = new TextView(getActivity());
									tv.setSingleLine(true);
									tv.setText(list_news.get(i).title);
									tv.setTag(i);
									tv.setOnClickListener(click_tv);
									home_vf.addView(tv);
								}
								home_vf.startFlipping();
							}
							break;
						case 1:
							// Footer and isloding are reset before parsing, so the next scroll to
							// the bottom can load again.
							isLoding(false);
							try {
								List<HomeNewproInfo> list = JsonUtils.fromJsonArray(object.optString("data"), HomeNewproInfo.class);
								if (list != null && list.size() != 0) {
									// Page 1 replaces the list; later pages append to it.
									if (page == 1) {
										list_new.clear();
									}
									list_new.addAll(list);
									adapter_new.notifyDataSetChanged();
									for (int i = 0; i < adapter_new.getGroupCount(); i++) {
										home_list_ex.expandGroup(i);
									}
									// Advances only after a non-empty page, e.g. page 1 loaded
									// leaves 2 for the next request.
									page++;
								} else {
									// An empty page 1 empties the list; an empty later page keeps
									// page unchanged and shows the end message, so the next scroll
									// requests the same page again.
									if (page == 1) {
										list_new.clear();
										adapter_new.notifyDataSetChanged();
									} else {
										Showtosat("没有更多数据了");
										footer_tv.setText("已经到底了");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}
				} else {
					// On failure, request type 0 still reads a version from data; this path has no
					// MyApplication.version check, so the prompt can show on each failing
					// response.
					if (requestType==0) {
						JSONObject data_error = object.optJSONObject("data");
						if (data_error != null && !data_error.optString("version").equals("")) {
							int version = Integer.valueOf(data_error.optString("version"));
							if (version>AppUtils.getVersion(getActivity())) {
								dialog_hint.show();
							}
							MyApplication.version = version;
						}
					}
					// Server message is shown for every non-success response of either type.
					Showtosat(object.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	OnScrollListener listener_sc = new OnScrollListener() {

		@Override
		public void onScrollChanged(int l, int t) {
			int hight = AppUtils.dip2px(getActivity(), 180);
			// Title background opacity grows linearly with scroll and reaches 1 at 180dp, e.g. at
			// 3x density a scroll of 270px gives 0.5.
			float alpha = new Float(t)/new Float(hight);
			title_bg.setAlpha(alpha);
			// The threshold is in raw pixels; at exactly 300 neither branch runs and the current
			// style stays.
			if (t>300 && !isgray) {
				home_ll_search.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_edt_gray));
				title_img_sys.setImageResource(R.mipmap.ic_sys_gray);
				title_img_msg.setImageResource(R.mipmap.ic_mess_gray);
				isgray = true;
			} else if (t<300&&isgray){
				home_ll_search.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_white_transparency_fillet));
				title_img_sys.setImageResource(R.mipmap.ic_sys);
				title_img_msg.setImageResource(R.mipmap.ic_mess);
				isgray = false;
			}
			//滚动到底部时加载更多
			int height = home_sc.getHeight()+t;
			// isloding blocks repeated requests while one is pending; it is cleared when a type 1
			// result arrives.
			if (home_ll.getHeight()<=height && !isloding ) {
				isLoding(true);
			}
		}
	};

	SwipeRefreshLayout.OnRefreshListener listener_refrash = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			//重新请求数据
			page = 1;
			getData();
			getDataNew();
		}
	};

	ViewPager.OnPageChangeListener listener_vp = new ViewPager.OnPageChangeListener() {
		//当当前页面滑动时回调这个方法
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			//手动去刷新动画
			if (viewpager != null) {
				// Redraws the pager during a swipe so the pages update while they move.
				viewpager.invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking; onPageStart here is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("home");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("home");
	}
}
