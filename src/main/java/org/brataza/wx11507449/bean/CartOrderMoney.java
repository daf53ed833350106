/*
 * Holds cart totals and deductions as strings, plus a list of activity entries, each pointing to
 * an actInfo. Both nested classes are non-static.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class CartOrderMoney {

    public String total_price;
    public String coupon_less;
    public String rx_less;
    public String jieti_less;
    public String less_money;
    public List<actArr> actArr;

    public class actArr{
        public String act_type;
        public String act_id;
        public actInfo act_info;
    }

    public class actInfo{
        public String nextRule;
        public String issatisfy;
    }
}
