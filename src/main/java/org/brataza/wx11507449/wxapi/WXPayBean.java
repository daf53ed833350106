/*
 * Carries the app-payment parameters parsed from a server reply. Gson fills the fields, and the
 * getters expose them read-only; any key missing from the JSON leaves its field null.
 */
package org.brataza.wx11507449.wxapi;

import com.google.gson.annotations.SerializedName;

/** 旧版 cart-apppay 返回的微信支付参数 **/
public class WXPayBean {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	/**
	 * The JSON key is a Java keyword, so the field is named packageX and this annotation maps it
	 * back to that key.
	 */
	@SerializedName("package")
	private String packageX;
	private String sign;
	private String errcode;

	public String getAppid() { return appid; }
	public String getPartnerid() { return partnerid; }
	public String getPrepayid() { return prepayid; }
	public String getNoncestr() { return noncestr; }
	public String getTimestamp() { return timestamp; }
	public String getPackageX() { return packageX; }
	public String getSign() { return sign; }
	public String getErrcode() { return errcode; }
}
