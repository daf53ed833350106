/*
 * Hosts a WebView-based shop under a five-tab bottom bar. onCreate registers three broadcast
 * receivers, logs in through KFAPIs, sets up the WebView through WebViewUtil, and creates a
 * location proxy; onDestroy undoes the receivers and the login. Tab clicks highlight a tab with
 * selectTab and load a page URL, usually passed through appendUserParams. The cart and mine tabs
 * need a stored user_id; without one they open LoginActivity with request codes 300 and 400, which
 * onActivityResult handles. The back key and the JavaScript bridge share one two-second
 * double-press exit. Static accessors near the end expose private fields and methods to code
 * outside the class.
 */
package org.brataza.wx11507449.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.appkefu.lib.interfaces.KFAPIs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.XLGApplication;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;
import org.brataza.wx11507449.imgupload.ImageInfo;
import org.brataza.wx11507449.util.PreferenceUtils;
import org.brataza.wx11507449.util.WebViewUtil;

import unnamed.DelayedReloadTask;
import unnamed.HomeTimeoutHandler;
import unnamed.LoadingListener;
import unnamed.PaySuccessReceiver;
import unnamed.RegistSuccessReceiver;
import unnamed.ReplaySuccessReceiver;
import unnamed.UrlLoadListener;

public class HomeActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
	private LinearLayout bottomTabGroup;
	private LinearLayout homeTab;
	private LinearLayout partyTab;
	private LinearLayout activityTab;
	private LinearLayout cartTab;
	private LinearLayout mineTab;
	private ImageView homeIcon;
	private ImageView partyIcon;
	private ImageView activityIcon;
	private ImageView cartIcon;
	private ImageView mineIcon;
	private TextView homeTabText;
	private TextView partyTabText;
	private TextView activityTabText;
	private TextView cartTabText;
	private TextView mineTabText;
	private WebView webView;
	private LocationManagerProxy locationManager;
	private RelativeLayout homeSearchLayout;
	private ImageView homeSearchIcon;
	private WebViewUtil webViewUtil;
	/**
	 * Time of the last "press again to exit" toast, shared by onKeyDown and ExitJsBridge; a second
	 * press within 2000 ms of it finishes the activity.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Static, so the value is shared across instances; case 2000 of onActivityResult sets it to
	 * TYPE_REPLAY before it opens the image chooser.
	 */
	public static String uploadType = "default";
	public static int uploadMaxNum = 8;
	/**
	 * Base URL for the location page, set through setLocationUrl; buildLocationUrl appends the
	 * coordinates to it when a fix arrives.
	 */
	private String locationUrl = "";
	
	
	/**
	 * Lets only the first AMap location callback load a page; setLocationHandled can reset it.
	 */
	private boolean locationHandled = false;
	/**
	 * onLocationChanged removes pending messages with what 2 from this handler once a callback
	 * arrives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler timeoutHandler = new HomeTimeoutHandler(
			this);

	/**
	 * Each receiver is registered in onCreate and unregistered in onDestroy; Android throws
	 * IllegalArgumentException when unregistering a receiver that is not registered, so the two
	 * calls must stay paired.
	 */
	private final BroadcastReceiver replayReceiver = new ReplaySuccessReceiver(
			this);
	private final BroadcastReceiver registSuccessReceiver = new RegistSuccessReceiver(
			this);
	private final BroadcastReceiver payReceiver = new PaySuccessReceiver(
			this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xlg_home);
		registerReplayReceiver();
		registerRegistReceiver();
		registerPayReceiver();
		// KeFuApi
		KFAPIs.visitorLogin(this);
		initViews();
		initLocation();

	}

	@Override
	public void onDestroy() {
		// Clears the image list held by the application before teardown.
		XLGApplication.getInstance().deleteAllImageInfos();
		// 注销广播接收器
		unregisterReplayReceiver();
		unregisterRegistReceiver();
		unregisterPayReceiver();
		KFAPIs.Logout(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including returns from LoginActivity and the image chooser, so a
		// non-empty LaunchActivity.webUrl is loaded again each time.
		if (!TextUtils.isEmpty(LaunchActivity.webUrl)) {
			webView.loadUrl(LaunchActivity.webUrl);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The user id is read fresh on each click; an empty string means no user is logged in.
		String userId = PreferenceUtils.getInstance().getSettingStr("user_id", "");
		switch (v.getId()) {
		case R.id.home_shearch:
			webViewUtil.loadUrl(appendUserParams("http://m.shop.example//all-product"));
			break;
		case R.id.home_ll:
			selectTab(v.getId());
			// The home tab loads its URL without appendUserParams, unlike the other tabs.
			webViewUtil.loadUrl("http://m.shop.example/?qt=1");
			reloadAfterDelay();
			break;
		case R.id.party_ll:
			selectTab(v.getId());
			webViewUtil.loadUrl(appendUserParams("http://m.shop.example/Pro-catelist"));
			reloadAfterDelay();
			break;
		case R.id.activity_ll:
			selectTab(v.getId());
			webViewUtil.loadUrl(appendUserParams("http://m.shop.example/zhuanti-actlist.html"));
			reloadAfterDelay();
			break;
		case R.id.cart_ll:
			selectTab(v.getId());
			// When no user is logged in, the page is not loaded yet; onActivityResult case 300
			// loads the cart only if login returns RESULT_OK.
			if (userId.equals("")) {
				Intent intent = new Intent(HomeActivity.this,
						LoginActivity.class);
				intent.putExtra("isGotoHome", false);
				startActivityForResult(intent, 300);
			} else {
				// The result carries the user id twice, as id from appendUserParams and as the
				// userid appended here, for example
				// ".../Cart-disp.html?refresh=1&id=42&qt=1&userid=42".
				webViewUtil.loadUrl(appendUserParams("http://m.shop.example/Cart-disp.html")+"&userid="+userId);
				
				reloadAfterDelay();
			}

			break;
		case R.id.mine_ll:
			selectTab(v.getId());
			if (userId.equals("")) {
				Intent intent = new Intent(HomeActivity.this,
						LoginActivity.class);
				intent.putExtra("isGotoHome", false);
				startActivityForResult(intent, 400);
			} else {
				// Here userid is already in the URL, so it contains "?" and appendUserParams adds
				// its parameters with "&".
				webViewUtil.loadUrl(appendUserParams("http://m.shop.example/Member-index?userid="+userId));
				reloadAfterDelay();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 仅安卓专用，URL参数加userid
	 * @param url
	 * @return
	 */
	private String appendUserParams(String url){
		// Picks the separator by whether url already contains "?". With user id 42 and
		// ".../Pro-catelist", the result is ".../Pro-catelist?refresh=1&id=42&qt=1". With no user
		// id and ".../x?a=1", the result is ".../x?a=1&refresh=1&qt=1".
		StringBuilder builder = new StringBuilder();
		String userId = PreferenceUtils.getInstance().getSettingStr("user_id", "");
		String userKey = PreferenceUtils.getInstance().getSettingStr("user_key", "");
		try {
			URLEncoder.encode(userKey,"utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		if(!TextUtils.isEmpty(userId)){
			if(url.contains("?")){
				builder.append(url).append("&refresh=1&id=").append(userId).append("&qt=1");
				url=builder.toString();
			}else{
				builder.append(url).append("?refresh=1&id=").append(userId).append("&qt=1");
				url=builder.toString();
			}
		}else{
			if(!url.contains("?")){
				builder.append(url).append("?refresh=1&qt=1");
				url=builder.toString();
			}else{
				builder.append(url).append("&refresh=1&qt=1");
				url=builder.toString();
			}
		}
		return url;
	}
	/**
	 * 选中哪个tab就点亮哪个
	 * @param id 
	 */
	private void selectTab(int id){
		// Each case sets one icon to its pressed drawable and one label to text_red, and sets
		// every other icon to normal and every other label to black. An unknown id leaves the bar
		// unchanged.
		switch (id) {
		case R.id.home_ll:
			homeIcon.setImageResource(R.drawable.xlg_home_pressed);
			partyIcon.setImageResource(R.drawable.xlg_type_normal);
			activityIcon.setImageResource(R.drawable.xlg_party_normal);
			cartIcon.setImageResource(R.drawable.xlg_cart_normal);
			mineIcon.setImageResource(R.drawable.xlg_mine_normal);
			homeTabText.setTextColor(getResources().getColor(R.color.text_red));
			partyTabText.setTextColor(getResources().getColor(R.color.black));
			activityTabText.setTextColor(getResources().getColor(R.color.black));
			cartTabText.setTextColor(getResources().getColor(R.color.black));
			mineTabText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.party_ll:
			homeIcon.setImageResource(R.drawable.xlg_home_normal);
			partyIcon.setImageResource(R.drawable.xlg_type_pressed);
			activityIcon.setImageResource(R.drawable.xlg_party_normal);
			cartIcon.setImageResource(R.drawable.xlg_cart_normal);
			mineIcon.setImageResource(R.drawable.xlg_mine_normal);
			homeTabText.setTextColor(getResources().getColor(R.color.black));
			partyTabText.setTextColor(getResources().getColor(R.color.text_red));
			activityTabText.setTextColor(getResources().getColor(R.color.black));
			cartTabText.setTextColor(getResources().getColor(R.color.black));
			mineTabText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.activity_ll:
			homeIcon.setImageResource(R.drawable.xlg_home_normal);
			partyIcon.setImageResource(R.drawable.xlg_type_normal);
			activityIcon.setImageResource(R.drawable.xlg_party_pressed);
			cartIcon.setImageResource(R.drawable.xlg_cart_normal);
			mineIcon.setImageResource(R.drawable.xlg_mine_normal);
			homeTabText.setTextColor(getResources().getColor(R.color.black));
			partyTabText.setTextColor(getResources().getColor(R.color.black));
			activityTabText.setTextColor(getResources().getColor(R.color.text_red));
			cartTabText.setTextColor(getResources().getColor(R.color.black));
			mineTabText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.cart_ll:
			homeIcon.setImageResource(R.drawable.xlg_home_normal);
			partyIcon.setImageResource(R.drawable.xlg_type_normal);
			activityIcon.setImageResource(R.drawable.xlg_party_normal);
			cartIcon.setImageResource(R.drawable.xlg_cart_pressed);
			mineIcon.setImageResource(R.drawable.xlg_mine_normal);
			homeTabText.setTextColor(getResources().getColor(R.color.black));
			partyTabText.setTextColor(getResources().getColor(R.color.black));
			activityTabText.setTextColor(getResources().getColor(R.color.black));
			cartTabText.setTextColor(getResources().getColor(R.color.text_red));
			mineTabText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.mine_ll:
			homeIcon.setImageResource(R.drawable.xlg_home_normal);
			partyIcon.setImageResource(R.drawable.xlg_type_normal);
			activityIcon.setImageResource(R.drawable.xlg_party_normal);
			cartIcon.setImageResource(R.drawable.xlg_cart_normal);
			mineIcon.setImageResource(R.drawable.xlg_mine_pressed);
			homeTabText.setTextColor(getResources().getColor(R.color.black));
			partyTabText.setTextColor(getResources().getColor(R.color.black));
			activityTabText.setTextColor(getResources().getColor(R.color.black));
			cartTabText.setTextColor(getResources().getColor(R.color.black));
			mineTabText.setTextColor(getResources().getColor(R.color.text_red));
			break;
        default:
        	break;
		}
	}
	/**
	 * Comparison ignores case by upper-casing both sides. The mine, cart and category pages match
	 * by substring, but home matches only by equality, with or without user parameters. The first
	 * match wins, and any other URL leaves the tabs as they are.
	 */
	private void selectTabForUrl(String url){
		//选择我的
		if(url.toUpperCase(Locale.CHINA).contains("http://m.shop.example/Member-index".toUpperCase(Locale.CHINA))){
			selectTab(R.id.mine_ll);
		}else if(url.toUpperCase(Locale.CHINA).contains("http://m.shop.example/Cart-disp.html".toUpperCase(Locale.CHINA))){
			//选择购物车
			selectTab(R.id.cart_ll);
		}else if(url.toUpperCase(Locale.CHINA).contains("http://m.shop.example/Pro-catelist".toUpperCase(Locale.CHINA))){
			//选择分类
			selectTab(R.id.party_ll);
		}else if(url.toUpperCase(Locale.CHINA).equals("http://m.shop.example/?qt=1".toUpperCase(Locale.CHINA)) 
				|| url.toUpperCase(Locale.CHINA).equals(appendUserParams("http://m.shop.example/?qt=1").toUpperCase(Locale.CHINA))){
			//选择首页
			selectTab(R.id.home_ll);
		}
	}
	private void initViews() {
		bottomTabGroup = (LinearLayout) findViewById(R.id.bottom_rg);
		homeTab = (LinearLayout) findViewById(R.id.home_ll);
		partyTab = (LinearLayout) findViewById(R.id.party_ll);
		activityTab = (LinearLayout) findViewById(R.id.activity_ll);
		cartTab = (LinearLayout) findViewById(R.id.cart_ll);
		mineTab = (LinearLayout) findViewById(R.id.mine_ll);
		homeSearchLayout = (RelativeLayout) findViewById(R.id.home_ll_shearch);
		homeIcon = (ImageView) findViewById(R.id.home_image);
		partyIcon = (ImageView) findViewById(R.id.party_image);
		activityIcon = (ImageView) findViewById(R.id.activity_image);
		cartIcon = (ImageView) findViewById(R.id.cart_image);
		mineIcon = (ImageView) findViewById(R.id.mine_image);
		homeSearchIcon = (ImageView) findViewById(R.id.home_shearch);

		// 文本颜色
		homeTabText = (TextView) findViewById(R.id.home_tv);
		partyTabText = (TextView) findViewById(R.id.party_tv);
		activityTabText = (TextView) findViewById(R.id.activity_tv);
		cartTabText = (TextView) findViewById(R.id.cart_tv);
		mineTabText = (TextView) findViewById(R.id.mine_tv);

		homeTab.setOnClickListener(this);
		partyTab.setOnClickListener(this);
		activityTab.setOnClickListener(this);
		cartTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
		homeSearchIcon.setOnClickListener(this);

		// 返回密码错误再次登陆
		int errPwdAgain = getIntent().getIntExtra("activity", 0);

		webView = (WebView) findViewById(R.id.webview);
		webViewUtil = new WebViewUtil(this);
		if (errPwdAgain == 1) {
			webViewUtil.setWebView("http://m.shop.example/public-forgot.html", new ExitJsBridge(), webView,0);
		} else {
			webViewUtil.setWebView("http://m.shop.example/?qt=1", new ExitJsBridge(), webView, 0);
		}
		webViewUtil.setSearchLayout(homeSearchLayout);

		// 加载监听
		webViewUtil.setOnloadingListener(new LoadingListener(this));

		// 加载URL行为监听
		webViewUtil.setOnUrlLoadListener(new UrlLoadListener(this));

	}

	/**
	 * 初始化定位信息
	 */
	private void initLocation() {
		locationManager = LocationManagerProxy.getInstance(this);
		// Disables GPS on the location proxy.
		locationManager.setGpsEnable(false);
	}
	
	

	/**
	 * 延迟1秒重新加载页面
	 */
	private void reloadAfterDelay() {
		// Posts to the WebView's queue, so the reload task runs on the UI thread 1000 ms after the
		// load above starts.
		webView.postDelayed(new DelayedReloadTask(this), 1000);
	}

	//监听硬件按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		//如果是返回键
		case KeyEvent.KEYCODE_BACK:
			//页面是否能回退
			if (webView.canGoBack()) {

				selectTab(R.id.home_ll);
				
				//获取当前webview的历史记录信息而不是浏览器的后退列表
				WebBackForwardList webBackForwardList= webView.copyBackForwardList();
				
				//获取索引为0的那个item的URL
				String url = webBackForwardList.getItemAtIndex(0).getUrl();
				//加载url
				webViewUtil.loadUrl(url);
				reloadAfterDelay();
			} else {
				long curTime = System.currentTimeMillis();
				// With presses at 0 ms and 1500 ms, the second press finishes the activity. With
				// presses at 0 ms and 2500 ms, the second press shows the toast again and restarts
				// the window.
				if (curTime - lastBackPressTime > 2000) {
					Toast.makeText(this, "再按一次返回键退出示例商城", Toast.LENGTH_SHORT)
							.show();
					lastBackPressTime = curTime;
				} else {
					finish();
				}
			}
			// Returning true consumes the back key, so the default handling does not also finish
			// the activity.
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * js回调 双击返回键退出 activity
	 */
	class ExitJsBridge{
		/**
		 * Called from page JavaScript; it applies the same two-second rule as the back key and
		 * updates the same lastBackPressTime.
		 */
		@JavascriptInterface
		public void exitOnDoubleBack(){
			long curTime = System.currentTimeMillis();
			if(curTime - lastBackPressTime > 2000) {
				Toast.makeText(HomeActivity.this, "再按一次返回键退出示例商城", Toast.LENGTH_SHORT).show();
				lastBackPressTime = curTime;
			}else {
				finish();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode 3000 loads the forgot-password page for any request code and skips both the
		// switch and the super call.
		if (resultCode == 3000) {
			webViewUtil.loadUrl("http://m.shop.example/public-forgot.html");
			Log.i("TAG", "---------lodin====" + requestCode + "----arg1==="
					+ resultCode);

		} else {
			switch (requestCode) {
			// 此处是跳转的result回调方法
			case 100:
				if (resultCode == RESULT_OK) {
					webViewUtil.loadUrl();
				}

				break;
			case 200:
				if (resultCode == RESULT_OK) {
					// Request 200 expects the URL to load in the "result" extra and adds the user
					// parameters to it.
					String url = data.getStringExtra("result");
					webViewUtil.loadUrl(appendUserParams(url));
				}
				break;
			case 300:

				if (resultCode == RESULT_OK) {
					webViewUtil.loadUrl(appendUserParams("http://m.shop.example/Cart-disp.html"));
				}
				break;

			case 400:
				// Read after login returns, so an id stored by LoginActivity is used.
				String userId = PreferenceUtils.getInstance().getSettingStr(
						"user_id", "");
				if (resultCode == RESULT_OK) {
					if (!userId.equals(""))
						webViewUtil.loadUrl(appendUserParams("http://m.shop.example/Member-index")+"&userid="+userId);
					else {
						webViewUtil.loadUrl(appendUserParams("http://m.shop.example/Member-index"));
					}
				}
				break;
			case 1000:
				// Without a pending upload callback, the method returns early and the super call
				// is skipped.
				if (null == webViewUtil.mUploadMsg) {
					return;
				}
				// A cancelled result or a missing Intent gives a null Uri, which reaches the final
				// else and answers the callback with null.
				Uri chosenUri = data == null || resultCode != RESULT_OK ? null
						: data.getData();
				// A file Uri is passed on as it is. A content Uri is resolved to a file path
				// through the DATA column. Every branch answers mUploadMsg once, with a Uri or
				// with null.
				if (chosenUri != null && chosenUri.toString().startsWith("file")) {
					webViewUtil.mUploadMsg.onReceiveValue(chosenUri);
				} else if (chosenUri != null && chosenUri.toString().startsWith("content")) {
					try {
						// 这种方式直接获取图片数据
						MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), chosenUri);
						// 在根据URl取图片数据
						Cursor cursor = managedQuery(chosenUri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						int columnIndex = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(columnIndex);

						// An empty path from the cursor is reported as null instead of a file Uri.
						if (!TextUtils.isEmpty(path)) {
							webViewUtil.mUploadMsg.onReceiveValue(Uri
									.fromFile(new File(path)));
						} else {
							webViewUtil.mUploadMsg.onReceiveValue(null);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						webViewUtil.mUploadMsg.onReceiveValue(null);
					} catch (IOException e) {
						e.printStackTrace();
						webViewUtil.mUploadMsg.onReceiveValue(null);
					}
				} else {
					webViewUtil.mUploadMsg.onReceiveValue(null);
				}
				break;

			// 拍照结果加入图片列表
			case 2000:
				// Case 2000 adds the photo at WebViewUtil's stored path to the application's image
				// list. It opens ChooseImageAvtivity only while WebViewUtil.isHaveChoose is false.
				if (resultCode == RESULT_OK) {
					String path = WebViewUtil.getPhotoPath();
					if (!TextUtils.isEmpty(path)) {
						ImageInfo imageInfo = new ImageInfo();
						imageInfo.path = path;
						XLGApplication.getInstance().addImageInfo(imageInfo);

						if (!WebViewUtil.isHaveChoose) {
							Intent i = new Intent(HomeActivity.this,
									ChooseImageAvtivity.class);
							uploadType = ChooseImageAvtivity.TYPE_REPLAY;
							startActivity(i);
						}
					}
				}
				break;
			default:
				break;
			}
			// Reached by every request code except when case 1000 returns early.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void registerReplayReceiver() {
		IntentFilter replayFilter = new IntentFilter();
		// The action string must match the one used by the sender of the broadcast, or the
		// receiver never fires.
		replayFilter.addAction("com.xlg.repaly.success");
		registerReceiver(replayReceiver, replayFilter);
	}


	private void unregisterReplayReceiver() {
		unregisterReceiver(replayReceiver);
	}

	private void registerRegistReceiver() {
		IntentFilter replayFilter = new IntentFilter();
		replayFilter.addAction("com.xlg.regist.success");
		registerReceiver(registSuccessReceiver, replayFilter);
	}

	private void unregisterRegistReceiver() {
		unregisterReceiver(registSuccessReceiver);
	}
	
	private void registerPayReceiver() {
		IntentFilter replayFilter = new IntentFilter();
		replayFilter.addAction("com.xlg.wx.pay.success");
		registerReceiver(payReceiver, replayFilter);
	}


	private void unregisterPayReceiver() {
		unregisterReceiver(payReceiver);
	}


	/**
	 * The four Location callbacks are empty; location results are handled in the AMapLocation
	 * overload at the end of the class.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}
	/**
	 * These static helpers read or write one activity instance's private fields, or call its
	 * private methods, for code outside the class.
	 */
	public static void setLocationUrl(HomeActivity activity, String locationUrl) {
		activity.locationUrl = locationUrl;
	}

	public static void setLocationHandled(HomeActivity activity, boolean locationHandled) {
		activity.locationHandled = locationHandled;
	}

	public static LocationManagerProxy getLocationManager(HomeActivity activity) {
		return activity.locationManager;
	}

	/**
	 * The separator follows whether a query already exists. For example, ".../near" with 30.5 and
	 * 120.1 becomes ".../near?latitude=30.5&longitude=120.1", and ".../near?a=1" gets
	 * "&latitude=...".
	 */
	private String buildLocationUrl(String locationUrl, double latitude, double longitude) {
		if (locationUrl.contains("?")) {
			locationUrl += "&latitude=" + latitude + "&longitude=" + longitude;
		} else {
			locationUrl += "?latitude=" + latitude + "&longitude=" + longitude;
		}
		System.out.println(locationUrl);
		return locationUrl;
	}

	public static String buildUserUrlFor(HomeActivity activity, String url) {
		return activity.appendUserParams(url);
	}

	public static Handler getTimeoutHandler(HomeActivity activity) {
		return activity.timeoutHandler;
	}

	public static String getLocationUrl(HomeActivity activity) {
		return activity.locationUrl;
	}

	public static String buildLocationUrlFor(HomeActivity activity, String url, double latitude, double longitude) {
		return activity.buildLocationUrl(url, latitude, longitude);
	}

	public static boolean isLocationHandled(HomeActivity activity) {
		return activity.locationHandled;
	}

	public static LinearLayout getBottomTabGroup(HomeActivity activity) {
		return activity.bottomTabGroup;
	}

	public static WebViewUtil getWebViewUtil(HomeActivity activity) {
		return activity.webViewUtil;
	}

	public static WebView getWebView(HomeActivity activity) {
		return activity.webView;
	}

	public static void routeTabForUrl(HomeActivity activity, String url) {
		activity.selectTabForUrl(url);
	}

	@Override
	public void onLocationChanged(AMapLocation locationObject) {
		// Only the first callback after locationHandled is cleared does any work; it also cancels
		// any pending what-2 message on timeoutHandler.
		if (!locationHandled) {
			locationHandled = true;
			timeoutHandler.removeMessages(2);
			// Success needs a non-null result with error code 0; its coordinates are stored on the
			// application and appended to locationUrl.
			if (locationObject != null && locationObject.getAMapException().getErrorCode() == 0) {
				System.out.println("当前经纬度" + locationObject.getLatitude() + "," + locationObject.getLongitude());

				double latitude = locationObject.getLatitude();
				double longitude = locationObject.getLongitude();
				XLGApplication.getInstance().latitude = latitude;
				XLGApplication.getInstance().longitude = longitude;

				webView.loadUrl(buildLocationUrl(locationUrl, latitude, longitude));
			} else {
				// On failure the application's coordinates are reset to 0.0, and the page still
				// loads with 0.0 for both values before the toast appears.
				XLGApplication.getInstance().latitude = 0.0;
				XLGApplication.getInstance().longitude = 0.0;
				webView.loadUrl(buildLocationUrl(locationUrl, 0.0, 0.0));
				Toast.makeText(HomeActivity.this, "定位失败，请检查网络和定位权限", Toast.LENGTH_LONG).show();
			}
		}

	}
}
