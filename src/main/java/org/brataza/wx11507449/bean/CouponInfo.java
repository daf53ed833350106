/*
 * A coupon with id, name, amount, spending limit, validity times and type, all stored as strings.
 */
package org.brataza.wx11507449.bean;

public class CouponInfo {

    public String money_limit;
    public String id;
    public String amount;
    public String name;
    public String expire_time;
    public String coupon;
    public String start_time;
    public String type;

}
