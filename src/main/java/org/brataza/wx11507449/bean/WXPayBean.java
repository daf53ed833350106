/*
 * Payment request fields: app id, partner id, prepay id, nonce, timestamp and sign, plus return
 * and cancel URLs.
 */
package org.brataza.wx11507449.bean;

public class WXPayBean {

    public String appid;
    public String timestamp;
    public String noncestr;
    public String partnerid;
    public String cancel_url;
    public String sign;
    public String prepayid;
    public String return_url;
}
