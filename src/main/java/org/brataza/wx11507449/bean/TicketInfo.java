/*
 * Has the same fields as CouponInfo plus tplid and url, all stored as strings.
 */
package org.brataza.wx11507449.bean;

public class TicketInfo {

    public String money_limit;
    public String id;
    public String amount;
    public String name;
    public String expire_time;
    public String coupon;
    public String start_time;
    public String tplid;
    public String url;
    public String type;
}
