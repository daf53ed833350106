/*
 * Opens the payment-success return URL in HomeActivity's web view when the payment-success
 * broadcast arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.brataza.wx11507449.activity.HomeActivity;
import org.brataza.wx11507449.util.WebViewUtil;

/** 微信支付成功：打开支付成功后的返回地址 **/
public class PaySuccessReceiver extends BroadcastReceiver {
	private final HomeActivity activity;

	public PaySuccessReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An unset or empty return URL means nothing is loaded.
		if (!TextUtils.isEmpty(WebViewUtil.wx_back_success_url)) {
			HomeActivity.getWebViewUtil(activity).loadUrl(WebViewUtil.wx_back_success_url);
		}
	}
}
