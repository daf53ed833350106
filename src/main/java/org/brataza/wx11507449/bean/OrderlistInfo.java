/*
 * A summary row for an order list: id, total, count, status, dates, its OrderShop lines, and an
 * int ispdd flag that defaults to 0.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class OrderlistInfo {

        public String id;
        public String orders_total;
        public String num;
        public String orders_status;
        public String order_receive_time;
        public String orders_date_finished;
        public String sn;
        public String dateline;
        public String receive;
        public List<OrderShop> pro;
        public int ispdd;
}
