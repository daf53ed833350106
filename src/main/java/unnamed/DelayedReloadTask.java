/*
 * Reloads HomeActivity's web view each time it runs; any delay comes from the code that posts it.
 */
package unnamed;

import org.brataza.wx11507449.activity.HomeActivity;

/** 延迟1秒重新加载页面 **/
public class DelayedReloadTask implements Runnable {
	private final HomeActivity activity;

	public DelayedReloadTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HomeActivity.getWebView(activity).reload();
	}
}
