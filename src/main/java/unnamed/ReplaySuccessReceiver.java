/*
 * Reloads the home web view when an upload-success broadcast arrives, so the page shows the new
 * content.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.brataza.wx11507449.activity.HomeActivity;

/** 评论、晒图上传成功：刷新当前页面 **/
public class ReplaySuccessReceiver extends BroadcastReceiver {
	private final HomeActivity activity;

	public ReplaySuccessReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		HomeActivity.getWebView(activity).reload();
	}
}
