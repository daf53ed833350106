package org.brataza.wx11507449.bean;

/**
 * Alipay reply; data holds the payload text for the payment call.
 */
public class AliPayBean {

    public String code;
    public String data;
    public String msg;
}
