/*
 * Holds the app's shared string constants: a base site URL, page addresses built from it, file
 * path fragments, event-style names and, in MethodName, request paths. Because every field is a
 * static final String with a constant initializer, classes that use them compile the values in, so
 * a change here needs those classes rebuilt too.
 */
package org.brataza.wx11507449.constants;

public class XLGConstants {
	public static final String URL_HEAD = "";
	/**
	 * Every page constant below is this base joined with a suffix when the class is initialised,
	 * so changing it moves all of those pages at once; for example url_cart becomes this value
	 * followed by "/Cart-disp.html".
	 */
	public static final String URL = "http://m.store.example";
	public static final String SECRET = "";

	public static final String FILE_PATH = "xlg/images";
	public static final String FILE_PAHT = "/xlg";

	public static final String WX_SUCCESS = "com.xlg.wx.login.success";
	public static final String REPLAY_SUCCESS ="com.xlg.repaly.success";

	public static final String API = "Login";
	//微信支付成功
	public static final String WX_PAY_SUCCESS = "com.xlg.wx.pay.success";

	/** 注册成功 */
	public static final String REGIST_SUCCESS = "com.xlg.regist.success";
	/** 全部商品 */
	public static final String all_product = URL + "//all-product";
	/** 首页网址 */
	public static final String url_home = URL + "/?qt=1";
	/** 购物车 */
	public static final String url_cart = URL + "/Cart-disp.html";
	/** 会员中心 */
	public static final String url_mine = URL + "/Member-index";
	/** 修改密码 */
	public static final String url_modify_password = URL
			+ "/public-forgot.html";

	/** 商品馆类名 */
	public static final String url_party = URL + "/Pro-catelist";
	/** 活动 */
	public static final String url_activity = URL + "/zhuanti-actlist.html";

	/**
	 * Each path starts with a slash, and none of them is joined to a base URL in this class, so
	 * callers must add one.
	 */
	public static class MethodName {

		/** 注册手机号码验证 */
		public static final String PHONE_CONFIRM = "/app-dowapReg2";
		/** 注册密码 */
		public static final String REGIST = "/app-wapDoReg";
		/** 账号密码 登录 */
		public static final String LOGIN = "/app-wplogin2";
		/** 自动登录 */
		public static final String AUTOLOGIN = "/app-autologin";
		/** 升级 */
		public static final String UPDATE = "/app-upgradeapp";

	}

}
