/*
 * Runs the blocking Alipay payment call off the UI thread, then loads either the success return
 * URL or the failure return URL into the web view. Both URLs are read from static fields of
 * WebViewUtil when the payment finishes.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import org.brataza.wx11507449.bean.PayResult;
import org.brataza.wx11507449.util.WebViewUtil;

/** 子线程调起支付宝收银台，完成后打开支付成功或失败的返回地址 **/
public class Alipay implements Runnable {
	private final WebViewUtil webViewUtil;
	private final String orderInfo;

	public Alipay(WebViewUtil webViewUtil, String orderInfo) {
		this.webViewUtil = webViewUtil;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		Activity activity = (Activity) WebViewUtil.getContext(webViewUtil);
		// PayTask.pay blocks until the payment UI closes, which is why this runs as a Runnable on
		// another thread.
		String status = new PayResult(new PayTask(activity).pay(orderInfo, true)).getResultStatus();
		// Only the status string "9000" selects the success URL; any other status, including null,
		// selects the failure URL.
		final String url = "9000".equals(status) ? WebViewUtil.alipay_back_success_url : WebViewUtil.alipay_back_failed_url;
		if (!TextUtils.isEmpty(url)) {
			// Posts the load back to the UI thread. An empty URL means nothing is loaded at all.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webViewUtil.loadUrl(url);
				}
			});
		}
	}
}
