/*
 * A compact product entry: id, name, image, price and product number.
 */
package org.brataza.wx11507449.bean;

public class HotCommodityInfo {

    public String name;
    public String img;
    public String id;

    public String pricespe;
    public String product_number;
}
