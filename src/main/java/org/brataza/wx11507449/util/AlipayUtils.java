/*
 * Hands an order string to the Alipay PayTask on a new thread, because pay blocks until the
 * cashier flow returns and so must stay off the main thread.
 */
package org.brataza.wx11507449.util;

import com.alipay.sdk.app.PayTask;

import org.brataza.wx11507449.XLGApplication;

/** 旧版支付宝支付：把服务器给的订单串（data）在子线程交给支付宝收银台 **/
public class AlipayUtils {
	private static XLGApplication app;

	public static void setApp(XLGApplication application) {
		app = application;
	}

	public static void callTaoBaoSDK(final String orderInfo, String userId, String outTradeNo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 此调用形式只给出应用，没有页面可交给收银台
				new PayTask(null).pay(orderInfo, true);
			}
		}).start();
	}
}
