/*
 * A featured product with id, name, image, prices, and start, end and sytime strings.
 */
package org.brataza.wx11507449.bean;

public class HomeTcfeatureInfo {

    public String pricespe;
    public String product_number;
    public String id;
    public String img_url;
    public String price;
    public String name;
    public String endtime;
    public String sytime;
    public String starttime;

}
