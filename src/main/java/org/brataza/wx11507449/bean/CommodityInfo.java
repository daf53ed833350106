/*
 * A product line entry with ids, name, image, count, and old and current prices, all stored as
 * strings.
 */
package org.brataza.wx11507449.bean;

public class CommodityInfo {

    public String pro_oldprice;
    public String pro_number;
    public String count;
    public String pro_id;
    public String pro_pricespe;
    public String pro_image;
    public String pro_name;
    public String pro_price;
}
