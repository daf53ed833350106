/*
 * Coupon fields as strings; isrecive is an int that defaults to 0.
 */
package org.brataza.wx11507449.bean;

public class ComCouponInfo {

    public String id;
    public String start_time;
    public String end_time;
    public String money_limit;
    public String amount;
    public int isrecive;
}
