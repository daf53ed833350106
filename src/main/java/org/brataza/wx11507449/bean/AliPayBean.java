/*
 * Carries a payment response: code, data, msg, user id and trade number, with getters for three of
 * these public fields.
 */
package org.brataza.wx11507449.bean;

public class AliPayBean {

    public String code;
    public String data;
    public String msg;
    public String user_id;
    public String out_trade_no;

    public String getData() { return data; }
    public String getUser_id() { return user_id; }
    public String getOut_trade_no() { return out_trade_no; }
}
