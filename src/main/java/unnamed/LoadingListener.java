/*
 * Feeds web view loading events to HomeActivity. Both the start and the end of a load refresh the
 * highlighted tab. A page that needs coordinates starts a one-shot network location request,
 * together with a timeout that HomeTimeoutHandler acts on.
 */
package unnamed;

import android.widget.Toast;

import com.amap.api.location.LocationProviderProxy;

import org.brataza.wx11507449.activity.HomeActivity;
import org.brataza.wx11507449.util.WebViewUtil;

/** 页面加载监听：点亮对应tab，需要坐标的页面先定位（10秒超时） **/
public class LoadingListener implements WebViewUtil.OnLoading {
	/** 定位超时时间 **/
	public static final long LOCATION_TIMEOUT = 10000;
	private final HomeActivity activity;

	public LoadingListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(String url) {
		HomeActivity.routeTabForUrl(activity, url);
	}

	@Override
	public void onComplete(String url) {
		// The tab is refreshed again at the end because the final URL can differ from the one the
		// load started with, such as after a redirect.
		HomeActivity.routeTabForUrl(activity, url);
	}

	@Override
	public void onError() {
		Toast.makeText(activity, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetLocation(String url) {
		// The target URL is stored and the handled flag cleared before the request, so the
		// location callback and the timeout both see a fresh attempt.
		HomeActivity.setLocationUrl(activity, url);
		HomeActivity.setLocationHandled(activity, false);
		// 高德网络定位，一次定位
		HomeActivity.getLocationManager(activity).requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, activity);
		// Message 2 is the what code HomeTimeoutHandler checks for; after 10000 ms it stops the
		// request unless a fix was handled first.
		HomeActivity.getTimeoutHandler(activity).sendEmptyMessageDelayed(2, LOCATION_TIMEOUT);
	}
}
