/*
 * Wraps one WebView. setWebView applies the settings, installs a WebViewClient and the
 * ChromeClient, loads the initial URL and seeds the history list. After that, the clients send
 * tel: links to the dialer, location URLs to the OnLoading listener, and coordinate URLs to a
 * rewritten store-finder page. Load errors and reloads check the URL with an HTTP HEAD request on
 * a background thread and report back on the UI thread. Static helpers open the photo source
 * dialog, start the camera or gallery with fixed request codes, and open a customer-service chat,
 * while instance methods fetch payment parameters from the server. The context must be an Activity
 * because of the casts, and the OnLoading listener must be set before pages trigger its callbacks.
 */
package org.brataza.wx11507449.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appkefu.lib.interfaces.KFAPIs;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.XLGApplication;
import org.brataza.wx11507449.bean.AliPayBean;
import org.brataza.wx11507449.bean.CommentOrderInfo;
import org.brataza.wx11507449.constants.XLGConstants;
import org.brataza.wx11507449.http.ErrorInfo;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.http.OnManagerListener;
import org.brataza.wx11507449.imgupload.ReplayInfo;
import org.brataza.wx11507449.imgupload.TopicInfo;
import org.brataza.wx11507449.wxapi.WXPayBean;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import unnamed.Alipay;

/** WebView的工具类 **/
public class WebViewUtil {
	
	//选择图片完成标识
	public static boolean isHaveChoose = false;
	private final static int DEFAULT_FLAG = 1;
	private final static String CACHE_PATH = "/webcache";
	
	private Message pendingMessage = null;
	/**
	 * Initial URL stored by setWebView. onPageStarted and onPageFinished compare page URLs against
	 * it, loadUrl() reloads it with parameters, and webViewReload() checks whether it can be
	 * reached.
	 */
	private String url = "";//WebView的access URL
	private WebView webView;//WebView的实例
	/**
	 * URLs in visit order, seeded with the initial URL by setWebView. The coordinate redirect
	 * appends to it and the dialog back-key handlers read its last entry, so it must not be empty
	 * when they run.
	 */
	private List<String> history;//页面历史记录
	/**
	 * Zero means no custom image. onReceivedError then falls back to the built-in network error
	 * drawable, while webViewReload sets no drawable at all.
	 */
	private int backgroundResId;//重新加载时显示的背景图片
	private OnUrlLoad urlLoadListener;//请求URL监听器
	private OnLoading loadingListener;//加载监听器
	private Context context;
	/**
	 * Upload callback stored by ChromeClient.openFileChooser and kept so the result of the
	 * chooser, started with request code 1000, can be passed to it later.
	 */
	public ValueCallback<Uri> mUploadMsg;
	//摄像头拍照地址
	public static Uri photoUri;
	
	/** 自定义向上滑动显示搜索框布局 **/
	private RelativeLayout searchLayout;

	/**
	 * Substring that makes onPageFinished call onComplete when it appears in a finished page's
	 * URL; null turns that check off.
	 */
	public static String customer_javascriptfunction;
	
	/** 商品评论订单信息 **/
	public static CommentOrderInfo commentOrderInfo;
	/** 晒货数据类 **/
	public static TopicInfo topicInfo;
	public static ReplayInfo replayInfo;
	//微信支付成功后的返回地址
	public static String wx_back_success_url;
	//微信支付失败后的返回地址
	public static String wx_back_failed_url;
	//支付宝支付成功后的返回地址
	public static String alipay_back_success_url;
	//支付宝支付失败后的返回地址
	public static String alipay_back_failed_url;
	
	//first_pay请求参数
	private String firstPay;
	//微信支付请求
	public PayReq payReq;
	//微信支付平台api接口
	public final IWXAPI wxApi;
	//app实例(支付使用)
	private XLGApplication app;
	
	/**
	 * Creates the WeChat API object and registers the app with it once per instance. The single
	 * payReq created here is reused and overwritten by each successful requestWechatPay.
	 */
	public WebViewUtil(Context context) {
		super();
		this.context = context;
		this.history = new ArrayList<String>();
		
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this.context, null);
		payReq = new PayReq();
		
		// 将该app注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(final Message msg) {
			switch(msg.what){
			case 1:
				break;
			}
			
		};
	};
	
	/**
	 * 递归删除文件
	 * @param dir 根目录
	 * @param expiredTime 删除过期时间点以前的文件
	 * @return 删除文件的总数
	 */
	private int deleteExpiredFiles(File dir, long expiredTime) {
        // Recurses into each subdirectory before testing the entry itself, so old contents are
        // removed first. The count includes both files and directories whose delete call
        // succeeded.
        int deleteNum = 0;
        if (dir!=null && dir.isDirectory()) {  // 递规的方式删除文件
            try {
                File[] listFiles = dir.listFiles();
                // If listFiles returns null the loop throws, the catch below prints it, and the
                // count gathered so far is returned.
                for (File file : listFiles) {
                    if(file.isDirectory()){
                        deleteNum += deleteExpiredFiles(file, expiredTime);//递规
                    }
                    // Example: with expiredTime set to one hour ago, a file last modified two
                    // hours ago is deleted and counted, while one modified ten minutes ago is
                    // kept.
                    if (file.lastModified() < expiredTime) {
                        if (file.delete()) {
                            deleteNum++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return deleteNum;
	}
	
	// 退出QQ登录
	private void logoutQQ() {
		// Creates a client for the fixed app id, logs the user out and releases its resources; a
		// null instance skips both steps.
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		if (tencent != null) {
			tencent.logout(context);
			tencent.releaseResource();
		}
	}
	
	/** 展示百度，高德地图导航选择框 **/
	private void showMapChooseDialog(final Context context,
			boolean isPkgBaidu, boolean isPkgGaode, final double latitude,
			final double longitude, final String address) {
		// Title and message are empty because the dialog's whole content is replaced by the
		// inflated layout after show().
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("")
				.setMessage("").create();

		View view = LayoutInflater.from(context).inflate(
				R.layout.xlg_map_choose_dialog, null);
		Button baidu = (Button) view.findViewById(R.id.baidu);
		Button gaode = (Button) view.findViewById(R.id.gaode);
		if (!isPkgBaidu) {
			baidu.setVisibility(View.GONE);
		} else if (!isPkgGaode) {
			gaode.setVisibility(View.GONE);
		}
		// Each navigation button dismisses the dialog first, then passes the same coordinates and
		// address to NaviUtil.
		baidu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NaviUtil.showBaiduNavi(context, latitude, longitude, address);
			}
		});
		gaode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NaviUtil.showGeoPointNavi(address, latitude, longitude, context);
			}
		});
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// setContentView must come after show(), because the AlertDialog installs its own layout
		// when first shown and that would replace an earlier content view.
		dialog.show();
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.xlg_image_choose_dialog_style); // 添加动画

		dialog.setCanceledOnTouchOutside(true);
		// 设置dialog的宽度为屏幕的宽度
		DisplayMetrics d = new DisplayMetrics(); // 获取屏幕宽高
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// Stretches the dialog to the full screen width; the cast above requires context to be an
		// Activity.
		lp.width = d.widthPixels;
		dialog.getWindow().setAttributes(lp);
	}
	
	// 请求微信支付
	private void requestWechatPay(String orderId ,String payCode) {
		// Progress dialog shown during the request; both the success and the failure callbacks
		// dismiss it.
		final ProgressDialog dialog = ProgressDialog
				.show(context, "提示", "加载中");
		// Posts the order id, user id, firstPay and payCode to the pay endpoint and maps the JSON
		// reply onto WXPayBean.
		HttpLoader<WXPayBean> loader = new HttpLoader<WXPayBean>(context,
				"http://m.shop.example/cart-apppay", WXPayBean.class);
		AjaxParams params = new AjaxParams();
		Log.i("TAG", "id === "
				+ orderId + " = first_pay=="
				+ firstPay + "--paycode==" + payCode + "---userid====="
				+ PreferenceUtils.getInstance().getSettingStr("user_id",""));
		try {
			params.put("id", orderId);
			// The user id comes from saved settings and is an empty string when none is stored.
			params.put("userid", PreferenceUtils.getInstance()
					.getSettingStr("user_id",""));
			params.put("first_pay", firstPay);
			params.put("paycode", payCode);
			loader.setManagerListener(new OnManagerListener<WXPayBean>() {

				@Override
				public void onSuccess(WXPayBean data) {
					dialog.dismiss();
					// Copies the server's signed payment fields into the shared payReq. The
					// request goes to WeChat only when errcode is "0"; otherwise nothing happens
					// after the dialog closes.
					payReq.appId = data.getAppid();
					payReq.partnerId = data.getPartnerid();
					payReq.prepayId = data.getPrepayid();
					payReq.nonceStr = data.getNoncestr();
					payReq.timeStamp = data.getTimestamp();
					payReq.packageValue = data.getPackageX();
					payReq.sign = data.getSign();
					payReq.extData = "app data"; // optional
					if ("0".equals(data.getErrcode()))
						wxApi.sendReq(payReq);
				}

				@Override
				public void onFailure(ErrorInfo error) {
					dialog.dismiss();
				}
			});
			loader.loadData(params);
		} catch (Exception e) {
			// Exceptions while setting up the request are only printed, and the method returns
			// without any callback running.
			e.printStackTrace();
		}
	}

	/** 国测局坐标转百度坐标，返回{纬度, 经度} **/
	private double[] gcjToBaidu(double latitude, double longitude) {
		// Treats the input as a point with x = longitude and y = latitude, turns it into a radius
		// z and an angle theta, nudges each by a small sine or cosine term, then converts back and
		// adds fixed offsets.
		double[] result = new double[2];
		// Radius is the distance of (longitude, latitude) from the origin plus a small term that
		// depends on latitude.
		double z = Math.sqrt(longitude * longitude + latitude * latitude) + 2e-05 * Math.sin(latitude * 52.35987755982988);
		double theta = Math.atan2(latitude, longitude);
		double offsetTheta = Math.cos(52.35987755982988 * longitude) * 3e-06 + theta;
		// Index 1 gets the x component (longitude) and index 0 the y component (latitude), which
		// gives the {latitude, longitude} order promised above.
		result[1] = Math.cos(offsetTheta) * z + 0.0065;
		result[0] = Math.sin(offsetTheta) * z + 0.006;
		return result;
	}

	/** 跳转到客服聊天界面 **/
	public static void startChat(Context context, 
			String targetId,
			String chatTitle,
			String visitorName,
			String tagName,
			String clientId,
			String orderId,
			String orderCount,
			String orderPrice) {
		//客服账号
		if (TextUtils.isEmpty(targetId)) {
			// Each empty argument is replaced with a fixed default before the chat opens, so
			// KFAPIs never receives an empty target, title or name.
			targetId = "ocoffee";
		}
		//聊天页标题
		if (TextUtils.isEmpty(chatTitle)) {
			chatTitle = "客服对话";
		}
		if (TextUtils.isEmpty(visitorName)) {
			visitorName = "游客";
		}
		if (TextUtils.isEmpty(tagName)) {
			tagName = "游客";
		}
		boolean isEmptyClientId = TextUtils.isEmpty(clientId);
		boolean isEmptyOrderId = TextUtils.isEmpty(orderId);
		boolean isEmptyCount = TextUtils.isEmpty(orderCount);
		boolean isEmptyPrice = TextUtils.isEmpty(orderPrice);
		// Example: with tagName and visitorName both empty, the nickname becomes 游客(游客).
		String nickName = tagName + "(" + visitorName + ")";
		KFAPIs.setTagNickname(nickName, context);
		// 跳转到聊天界面，任一订单参数为空时不带订单信息
		if (isEmptyClientId || isEmptyOrderId || isEmptyCount || isEmptyPrice) {
			KFAPIs.startChat(context, 
					targetId,
					chatTitle,
					null,
					false,
					5,
					null,
					null,
					false,
					null);
		}else {
			// Reached only when all four order values are non-empty. orderPrice, clientId, orderId
			// and orderCount are passed along so the chat carries the order.
			KFAPIs.startECChat(context, targetId,
				chatTitle,
				orderPrice, false, 5,
				null, null, false,
				true,
				clientId, orderId, orderCount, null);
		}
	}
	
	// 请求支付宝支付
	private void requestAlipay(String orderId ,String payCode) {
		// Same flow as requestWechatPay against the same endpoint, but the reply is mapped onto
		// AliPayBean.
		final ProgressDialog dialog = ProgressDialog
				.show(context, "提示", "加载中");
		HttpLoader<AliPayBean> loader = new HttpLoader<AliPayBean>(context,
				"http://m.shop.example/cart-apppay", AliPayBean.class);
		AjaxParams params = new AjaxParams();
		Log.i("TAG", "id === "
				+ orderId + " = first_pay=="
				+ firstPay + "--paycode==" + payCode + "---userid====="
				+ PreferenceUtils.getInstance().getSettingStr("user_id",""));
		try {
			params.put("userid", PreferenceUtils.getInstance()
					.getSettingStr("user_id",""));
			params.put("first_pay", firstPay);
			params.put("paycode", payCode);
			params.put("id", orderId);
			loader.setManagerListener(new OnManagerListener<AliPayBean>() {

				@Override
				public void onSuccess(AliPayBean data) {
					dialog.dismiss();
					// Gives AlipayUtils the application object before the SDK call, then passes
					// the server's data string, user id and out-trade number.
					AlipayUtils.setApp(app);
					// 将客户端收到的原文传入此方法
					AlipayUtils.callTaoBaoSDK(data.getData(), data.getUser_id(), data.getOut_trade_no());
				}

				@Override
				public void onFailure(ErrorInfo error) {
					dialog.dismiss();
				}
			});
			loader.loadData(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 判断是否安装了支付宝客户端 **/
	private boolean isAlipayInstalled() {
		boolean installed = false;
		try {
			// Builds a list of all installed package names and checks it for the Alipay client's
			// package; any exception leaves the result false.
			List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
			List<String> packageNames = new ArrayList<String>();
			if (installedPackages != null) {
				for (int i = 0; i < installedPackages.size(); i++) {
					packageNames.add(installedPackages.get(i).packageName);
				}
			}
			installed = packageNames.contains("com.alipay.android.app");
		} catch (Exception e) {
		}
		return installed;
	}
	
	public static File getOutputMediaFile(){
        // Directory under external storage named by XLGConstants.FILE_PATH. Returns null when it
        // is missing and cannot be created.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), XLGConstants.FILE_PATH);
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // Names use second resolution (IMG_ plus a yyyyMMdd_HHmmss stamp plus .jpg), so two calls
        // within the same second return the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        return mediaFile;
	}
	 
	public static String getPhotoPath(){
		String path = "";
		if (photoUri != null) {
			path = photoUri.toString().replace("file:///", "/");
		}
		return path;
	}
	
	/** 点击图片上传后选择来源的对话框 **/
	public static void showImageChooseDialog(final Context context) {
		// Dialog anchored to the bottom and stretched to full width, offering camera, album or
		// cancel. The context must be an Activity because both pickers are started from it.
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("")
				.setMessage("")
				.create();

		View view = LayoutInflater.from(context).inflate(R.layout.xlg_image_choose_dialog, null);
		Button camera = (Button) view.findViewById(R.id.camera);
		camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				takePhoto(context);
			}
		});
		Button ablum = (Button) view.findViewById(R.id.ablum);
		ablum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The gallery pick returns to the Activity with request code 1001, while the
				// camera path uses 2000 through takePhoto.
				Intent intent = new Intent(Intent.ACTION_PICK ,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((Activity)context).startActivityForResult(intent, 1001);
			}
		});
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Content view is set after show(), the same order as in showMapChooseDialog.
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.xlg_image_choose_dialog_style); //添加动画

		dialog.setCanceledOnTouchOutside(true);
		//设置dialog的宽度为屏幕的宽度
	    DisplayMetrics d = new DisplayMetrics(); //获取屏幕宽高
	    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(d);
	    android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.width = d.widthPixels; 
	    dialog.getWindow().setAttributes(lp);
	}
	
	//调用拍照
	public static void takePhoto(Context context){
	    //判断是否挂载了SD卡
	    String storageState = Environment.getExternalStorageState();
	    // A target file is made only when external storage is mounted. If it is not, or the
	    // directory cannot be created, the toast below is shown instead.
	    File mediaFile = storageState.equals(Environment.MEDIA_MOUNTED) ? getOutputMediaFile() : null;
	    if(mediaFile != null){
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //下面这句指定调用相机拍照后的照片存储的路径
            photoUri = Uri.fromFile(mediaFile);
            // photoUri is stored statically before launching, so getPhotoPath can locate the
            // full-size image after the camera returns with request code 2000.
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            ((Activity)context).startActivityForResult(takeIntent, 2000);
        }else{
            Toast.makeText(context, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
	}
	
	//支付功能具体实现
	public void alipay(String result){
		// Runs the Alipay runnable, built from this instance and the result string, on a new
		// thread instead of the caller's thread.
		System.out.println("启动了支付宝收银台");
		Runnable runnable = new Alipay(this,result);
		Thread thread = new Thread(runnable);
		thread.start();
	};
	
	/**
	 * Static accessor that returns the context stored in the given instance.
	 */
	public static Context getContext(WebViewUtil util) {
		return util.context;
	}
	
	public int getHistoryLength(){
		return this.history.size();
	}
	
	/** 返回历史浏览List **/
	public List<String> getHistoryList() {
		return history;
	}
	
	/*
	 * 请求URL判断能否连接 失败：404 超时：-1 成功：200 重定向：303、301、302、307
	 */
	public int getResponseCode(String url) {
		// Starts at 404, which is also the result when neither network check passes or the request
		// fails with anything other than a connect timeout.
		int code = 404;
		if (isNetWork() || isWifi()) {
			HttpParams httpParameters = new BasicHttpParams();
			// Ten-second limits for both connecting and waiting for data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			// HEAD fetches only the status line and headers, and the status code becomes the
			// result, e.g. 200 or a 30x redirect code.
			HttpHead head = new HttpHead(url);
			try {
				HttpResponse response = client.execute(head);
				code = response.getStatusLine().getStatusCode();
			}catch (ConnectTimeoutException e) {// 捕获连接超时异常
				// Only a connect timeout maps to -1; a read timeout lands in the generic catch and
				// keeps 404.
				code = -1;
			}catch (Exception e) {
			}finally{
				try {
					head.clone();
				} catch (CloneNotSupportedException e) {
				}
			}
		}
		return code;
	}

	/** 在后台线程请求URL（网络请求不能在主线程），能连接（成功或重定向）时在主线程执行connected，否则执行failed **/
	private void checkResponseCode(final String url, final Runnable connected, final Runnable failed) {
		// Runs getResponseCode off the main thread, then posts exactly one runnable to the UI
		// thread: connected for 200, 301, 302, 303 or 307, and failed for any other code,
		// including -1 and 404.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = getResponseCode(url);
				((Activity)context).runOnUiThread(code == 200 || code == 303
						|| code == 301 || code == 302
						|| code == 307 ? connected : failed);
			}
		}).start();
	}
	
	/**
	 * 返回网络是否连接
	 * 
	 * @return boolean
	 */
	public boolean isNetWork() {
		// False when context is null or there is no active network.
		boolean netstate = false;
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				netstate = info.isAvailable();
			}
		}
		return netstate;
	}
	
	/**
	 * 返回WIFI是否连接
	 * 
	 * @return boolean
	 */
	public boolean isWifi() {
		boolean wifiState = false;
		if(context != null){
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// When a Wi-Fi NetworkInfo exists, its availability decides the result even if another
			// network is active. The active network is used only when that info is null.
			NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null) {
				wifiState = wifi.isAvailable();
			}else if (info != null) {
				wifiState = info.isAvailable();
			}
		}
		return wifiState;
	}
	
	/** 加载首页 **/
	public void loadUrl() {
		Log.i("TAG","---------lodin====");
		// Requires setWebView to have run so webView and url are set. Loads the initial URL with
		// the login parameters from rebuildUrl appended.
		webView.loadUrl(rebuildUrl(url));
	}
	
	/** 加载指定页面 **/
	public void loadUrl(String url) {
		// URLs containing needCoordinates=1 are not loaded here. They go to the OnLoading listener
		// to get a location first, so the listener must be set.
		if(url.contains("needCoordinates=1")){
			loadingListener.onGetLocation(url);
		}else{
			webView.loadUrl(url);
		}
		System.out.println("成功");
	}
	
	/**
	 * 给URL拼接后面的参数
	 * @param url
	 * @return
	 */
	public String rebuildUrl(String url) {
		// Example: with no saved user id, page.html becomes page.html?qt=1; with id 42,
		// page.html?a=1 becomes page.html?a=1&userid=42&qt=1. The only test is for a '?' anywhere
		// in the string.
		String url_result = "";
		String userId = PreferenceUtils.getInstance().getSettingStr("user_id","");
		Log.i("TAG","id===="+userId);
		if(userId.equals("")){//未登录
			if(!url.contains("?")){
				url_result = url + "?qt=1";
			}else{
				url_result = url + "&qt=1";
			}
		}else{//已登录
			if(url.contains("?")){
				url_result = url + "&userid=" + userId + "&qt=1";
			}else{
				url_result = url + "?userid=" + userId + "&qt=1";
			}
		}
		return url_result;
	}
	
	/** 自定义向上滑动显示搜索框布局 **/
	public void setSearchLayout(RelativeLayout searchLayout) {
		this.searchLayout = searchLayout;
	}
	
	/** 设置URL加载监听器 **/
	public void setOnUrlLoadListener(OnUrlLoad onUrlLoadListener) {
		this.urlLoadListener = onUrlLoadListener;
	}
	
	/** 设置加载监听器 **/
	public void setOnloadingListener(OnLoading loadingListener) {
		this.loadingListener = loadingListener;
	}

	/**
	 * 设置WebView的支持以及视图
	 * @param url 加载的页面URL
	 * @param jsObject WebView添加js接口
	 * @param webView 加载页面的WebView
	 * @param backgroundResId 重新加载时显示的背景图片
	 */
	@SuppressLint("NewApi")
	public void setWebView(String url, Object jsObject, WebView webView,
			int backgroundResId) {
		// The stored URL is the one later compared in onPageStarted and onPageFinished and checked
		// on reload.
		this.url = url;//initurl
		this.webView = webView;
		this.backgroundResId = backgroundResId;
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setVerticalScrollbarOverlay(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setHorizontalScrollbarOverlay(false);
		android.webkit.WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持js打开新窗口
		settings.setLoadWithOverviewMode(true); //设置WEbView缩放至屏幕的大小
		settings.setBuiltInZoomControls(true); //设置是否显示缩放按钮
		// Starts with no cache. onPageStarted switches to the default mode when the initial URL
		// loads, and the coordinate redirect and error paths set other modes.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setLightTouchEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setNeedInitialFocus(false);
		settings.setSupportMultipleWindows(true);
		settings.setDomStorageEnabled(true);//启用Dom Storage
		//扩展WebChromeClient类，处理js对话框和图片上传
		this.webView.setWebChromeClient(new ChromeClient()); 
		//扩展webViewClient类，进行页面解析、截取
		this.webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing tel: opens the system dialer through ACTION_VIEW. A failure
				// to start it is ignored, and true is still returned so the WebView does not load
				// the URL.
				if(url.indexOf("tel:") > -1){
					try {
						//开启系统拨号
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} catch (Exception e) {
					}
					return true;
				}
				// URLs containing findstore_sk go to OnLoading.onGetLocation instead of being
				// loaded.
				if (url.contains("findstore_sk")) {
					loadingListener.onGetLocation(url);
					return true;
				}
				
				// The whole URL must match: text without '=', then '=', a number, '|' and a
				// number. For example, ...?p=116.40|39.90 yields lngStr 116.40 and latStr 39.90.
				if (url.contains("http://buy.shop.example") && url.matches("[^=]*=-?\\d+(\\.\\d+)?\\|-?\\d+(\\.\\d+)?")) {
					// 将百度地图坐标转成国测局坐标，便于下面查询位置
					int startPosition = url.indexOf("=");
					int endPosition = url.indexOf("|");
					String lngStr = url.substring(startPosition + 1, endPosition);
					int startPosition2 = url.indexOf("|");
					String latStr = url.substring(startPosition2+1);
					double lngDouble = Double.parseDouble(lngStr);
					double latDouble = Double.parseDouble(latStr);
					// Coordinates are passed to CalculationTools.bdToGaoDe in (lng, lat) order;
					// index 0 of its result is used as longitude and index 1 as latitude.
					double[] gcjCoordinate = CalculationTools.bdToGaoDe(lngDouble,
							latDouble);
					double gcjLng = gcjCoordinate[0];
					double gcjLat = gcjCoordinate[1];
					String lngStr2 = String.valueOf(gcjLng);
					String latStr2 = String.valueOf(gcjLat);
					url = "http://buy.shop.example/home-findstore.html?poiid=0&lng_lat="+lngStr2+"|"+latStr2;
					// 将原页面加载到history栈中
					if(!history.get(history.size() - 1).equals(url)){
						// Once more than 20 entries exist, index 19 is dropped before appending,
						// so the list stays at 21 or fewer: at 21, one entry is removed and one is
						// added.
						if (history.size() > 20) {
							history.remove(19);
						}
						history.add(url);
					}
					
					loadingListener.onStart(url);
					
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						}
					});
					webView.loadUrl(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, final String failingUrl) {// 接收到页面加载错误时，处理
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.setBackgroundColor(0);
						if (WebViewUtil.this.backgroundResId == 0) {
							webView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.network_error_bg_pic));
						} else {
							webView.setBackgroundDrawable(context.getResources().getDrawable(WebViewUtil.this.backgroundResId));
						}
					}
				});
				// The listener is told about the error and loading is stopped before the check
				// decides whether the page or the network failed.
				loadingListener.onError();
				webView.stopLoading();
				// If the URL can be reached, the cache is turned off and onStart reports a new
				// load. If it cannot, onComplete ends the loading state.
				checkResponseCode(failingUrl, new Runnable() {
					@Override
					public void run() {// 当因网络正常，而页面资源找不到时
						//页面loading动画
						webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
						loadingListener.onStart(failingUrl);
					}
				}, new Runnable() {
					@Override
					public void run() {
						loadingListener.onComplete(failingUrl);
					}
				});
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 当调用新的url地址刷新页面时，将缓存模式置为默认状态
				if(url.equals(WebViewUtil.this.url)){
					webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				}
				// Pages whose URL contains my-tradeinfo.html hide the WebView as soon as they
				// start.
				if (url.contains("my-tradeinfo"+".html")) {
					webView.setVisibility(View.GONE);
				}
				
				// With no saved user id, URLs containing userid return before the base
				// implementation is called.
				if (PreferenceUtils.getInstance().getSettingStr("user_id","").equals("") && 
					url.indexOf("userid") > -1) {
					return;
				}
				super.onPageStarted(view, url, favicon);
			}

			@SuppressLint("SdCardPath")
			@Override
			public void onPageFinished(WebView view, String url) {
				// onComplete fires only for the initial URL or for URLs containing
				// customer_javascriptfunction; other pages get no completion callback here.
				if(url.equals(WebViewUtil.this.url)){
					loadingListener.onComplete(url);
				}
				if(customer_javascriptfunction != null && url.contains(customer_javascriptfunction)){
					loadingListener.onComplete(url);
				}
				super.onPageFinished(view, url);
			}
			
		});
		// The object is registered under the JavaScript name ExitApp, and only when one is given.
		if(jsObject != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			// 添加js对象（4.2以下的系统可经反射执行任意代码，不添加）
			webView.addJavascriptInterface(jsObject, "ExitApp");
		}
		// Clients are installed before this first load so its events go through them. The initial
		// URL is loaded as given, without rebuildUrl.
		this.webView.loadUrl(this.url);
		// 以url为单位，将缓存添加到history栈中
		this.history.add(this.url);
	}

	/** 重新加载页面，连接正常时不使用缓存再次加载，否则停止加载 **/
	public void webViewReload() {
		// Reloads at once, then checks the initial URL: if it can be reached, it reloads again
		// with the cache off; if not, it stops loading. The background image is shown only when
		// backgroundResId is non-zero.
		webView.reload();
		webView.setBackgroundColor(0);
		if (backgroundResId != 0) {
			webView.setBackgroundDrawable(context.getResources().getDrawable(backgroundResId));
		}
		checkResponseCode(url, new Runnable() {
			@Override
			public void run() {
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.reload();
			}
		}, new Runnable() {
			@Override
			public void run() {
				webView.stopLoading();
			}
		});
	}
	
	/***
	 * 自定义Chrome内部类，拦截js的alert()、confirm()、prompt()方法，处理图片上传
	 */
	public final class ChromeClient extends WebChromeClient {

		/**
		 * Package-private, so only code in this package can create it; setWebView installs one for
		 * its WebView.
		 */
		ChromeClient() {
		}

		//处理图片上传
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	        //记录uploadMsg
	        mUploadMsg = uploadMsg;
            // Camera output goes to Pictures/MyApp, named IMG_ plus the current time in
            // milliseconds plus .jpg; the directory is created when missing.
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            outputUri = Uri.fromFile(file);
            // camera
            List<Intent> cameraIntents = new ArrayList<Intent>();
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final PackageManager packageManager = context.getPackageManager();
            final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            // One explicit intent per installed camera activity, each with the same EXTRA_OUTPUT,
            // so whichever camera is chosen writes to outputUri.
            for(ResolveInfo res : listCam) {
                final String packageName = res.activityInfo.packageName;
                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                cameraIntents.add(intent);
            }
            // filesystem
            final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);       
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");  
            // chooser
            final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
            ((Activity)context).startActivityForResult(chooserIntent, 1000);
		};
		
        // The Uri to store the big bitmap
        private Uri outputUri;
		
		//拦截js的alert()
		@Override  
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
			// Shows the message in a native dialog but confirms the result right away, so the page
			// script continues without waiting for the button.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());  
			builder.setTitle("对话框")
			.setMessage(message)
			.setPositiveButton("确定", null);  
			builder.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
					// On a first back-key event, the listener reports the latest history URL as
					// complete and the WebView goes back. Returning false leaves normal key
					// handling in place.
					if (which == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
						if (loadingListener != null) {
							loadingListener.onComplete(history.get(history.size() - 1));
							webView.goBack();
						}
					}
					return false;
				}
			});

			//此句的作用指如果设置了回退键，只有当点击对话框的按钮时对话框才会消失
			builder.setCancelable(false);
			builder.create().show();  
			result.confirm();  
			return true;
		} 
		
		//拦截js的confirm()
		@Override  
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {  
		      // The JsResult is resolved in every path: 确定 confirms it, while 取消 or cancelling the
		      // dialog resolves it as cancelled.
		      AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());  
		      builder.setTitle("对话框")
		      .setMessage(message)
		      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			})
		      .setNeutralButton("取消",  new AlertDialog.OnClickListener(){
		    	@Override
		    	public void onClick(DialogInterface dialog, int which) {
		    		result.cancel();
		    	}});  
		      // This dialog stays cancelable, so this listener is what resolves the result when
		      // the dialog is cancelled without a button.
		      builder.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
		      builder.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
					if (which == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
						if (loadingListener != null) {
							loadingListener.onComplete(history.get(history.size() - 1));
							webView.goBack();
						}
					}
					return false;
				}
			});
		      
		      builder.create().show();  
		      return true;  
		} 
		
		//页面卸载前
		@Override  
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			// Defers to the base class, leaving before-unload prompts to the WebView's default
			// handling.
			return super.onJsBeforeUnload(view, url, message, result);  
		}  
		
		//拦截js的prompt()
		@Override  
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {  
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());  
			builder.setTitle("对话框")
			.setMessage(message);  

			// Single-line input filled with the page's default value; 确定 returns its current text
			// to the script.
			final EditText et = new EditText(view.getContext());  
			et.setSingleLine();  
			et.setText(defaultValue);  

			builder.setView(et)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm(et.getText().toString());
				}
			}) 
			.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});  
			// Cancelling the dialog resolves the prompt as cancelled, as in onJsConfirm.
			builder.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			builder.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
					if (which == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
						if (loadingListener != null) {
							loadingListener.onComplete(history.get(history.size() - 1));
							webView.goBack();
						}
					}
					return false;
				}
			});  

			builder.create().show();  
			return true;  
		} 
		
		//重写进度改变时
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		
		//重写接收到标题时
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}
		
		//重写关闭时
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}
		
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	}
	
	/** 获取页面title的回调接口 **/
	public interface OnGetTitle{
		/** 页面加载完成后获取的title值 **/
		public void getTitle(String title);
	}
	
	/** 自定义WebView加载监听器，可以在页面开始加载、加载完成时动态添加的view **/
	public interface OnLoading {
		/** 页面开始加载时的动作 **/
		public void onStart(String url);
		/** 页面加载完成后的动作 **/
		public void onComplete(String url);
		/** 页面加载因网络错误出现失败时的动作 **/
		public void onError();
		/** 获取GPS位置 **/
		public void onGetLocation(String url);
	}
	
	/** URL加载回调接口 **/
	public interface OnUrlLoad{
		/** 加载的页面URL **/
		public void onLoad(String url);
		
	}
	
}
