/*
 * A new-product entry with id, name, brand, region, image, flag image, prices, product number and
 * type id, all strings.
 */
package org.brataza.wx11507449.bean;

public class HomeNewpro {

    public String product_number;
    public String price;
    public String id;
    public String region_name;
    public String pricespe;
    public String bigimage;
    public String flag_img;
    public String brand_name;
    public String pieprice;
    public String name;
    public String pro_type_id;
}
