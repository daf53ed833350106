/*
 * Opens the member page, built with the user's parameters, when a registration-success broadcast
 * arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.brataza.wx11507449.activity.HomeActivity;

/** 注册成功（已登录）：打开会员中心 **/
public class RegistSuccessReceiver extends BroadcastReceiver {
	private final HomeActivity activity;

	public RegistSuccessReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = HomeActivity.buildUserUrlFor(activity, "http://m.shop.example/Member-index");
		// The tab is updated before the load so the highlight matches the page being opened.
		HomeActivity.routeTabForUrl(activity, url);
		HomeActivity.getWebViewUtil(activity).loadUrl(url);
	}
}
