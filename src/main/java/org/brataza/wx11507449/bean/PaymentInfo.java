/*
 * Checkout amounts as strings, a message and a coupon string, plus the user's ID card list and
 * shipping addresses.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class PaymentInfo {

    public String sale_price;
    public String msg;
    public String producttype;
    public String coupon_price;
    public String shippingmoney;
    public String total;
    public String tax;
    public String product_total;
    public String coupon;
    public List<IdCardlist> idcardlist;
    public List<AddressInfo> shiplist;
}
