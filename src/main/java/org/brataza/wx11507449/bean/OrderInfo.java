/*
 * One order's full detail: id, serial number, delivery fields, money amounts, status, dates, and
 * its product lines in pro.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class OrderInfo {

    public String id;
    public String sn;
    public String international_free;
    public String delivery_city;
    public String order_tax;
    public String delivery_address;
    public String order_type;
    public String delivery_county;
    public String num;
    public String receive;
    public String point;
    public String wuliu_link;
    public String yhj;
    public String orders_status;
    public String lijian;
    public String shippingmoney;
    public String real_name;
    public String delivery_telephone;
    public String dateline;
    /**
     * Totals, fees and amounts are strings, so sums or comparisons need parsing first. An empty or
     * non-numeric value makes the standard number parsers throw.
     */
    public String orders_total;
    public String pro_total;
    public String orders_date_finished;
    public String paymoney;
    public String trade_number;
    public String error;
    public String order_receive_time;

    public List<OrderShop> pro;

}
