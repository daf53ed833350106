/*
 * A group-buy listing with name, prices, stock, image, start and end times, and offered and open
 * counts, all stored as strings.
 */
package org.brataza.wx11507449.bean;

public class HuopingInfo {

    public String offered_num;
    public String stock;
    public String name;
    public String start_time;
    public String open_num;
    public String price;
    public String product_number;
    public String offered_time;
    public String pricespe;
    public String groupbuy_img;
    public String end_time;
    public String sub_title;
}
