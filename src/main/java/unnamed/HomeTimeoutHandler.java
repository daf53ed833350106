/*
 * Handles the location timeout message sent by LoadingListener, giving up on the fix and reporting
 * a null location to HomeActivity.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;

import org.brataza.wx11507449.activity.HomeActivity;

/** 定位超时（消息 2）：停止定位，按定位失败处理 **/
public class HomeTimeoutHandler extends Handler {
	private final HomeActivity activity;

	public HomeTimeoutHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// If the location was already handled, the fix arrived before the timeout and is left as
		// it is.
		if (msg.what == 2 && !HomeActivity.isLocationHandled(activity)) {
			HomeActivity.getLocationManager(activity).removeUpdates(activity);
			// A null location is what HomeActivity receives as a failed fix.
			activity.onLocationChanged((AMapLocation) null);
		}
	}
}
