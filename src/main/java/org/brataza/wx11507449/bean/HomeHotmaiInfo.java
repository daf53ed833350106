/*
 * A product tile with id, name, image, region, prices and product number, plus a list of ico
 * strings.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class HomeHotmaiInfo {

    public String product_number;
    public String price;
    public List<String> ico;
    public String id;
    public String pricespe;
    public String bigimage;
    public String name;
    public String region_name;
}
