/*
 * Highlights HomeActivity's bottom tab for each URL the web view is about to load.
 */
package unnamed;

import org.brataza.wx11507449.activity.HomeActivity;
import org.brataza.wx11507449.util.WebViewUtil;

/** 加载URL时点亮对应的底部tab **/
public class UrlLoadListener implements WebViewUtil.OnUrlLoad {
	private final HomeActivity activity;

	public UrlLoadListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad(String url) {
		HomeActivity.routeTabForUrl(activity, url);
	}
}
