/*
 * A product list row with prices, image, region and type, an is_no_stock flag that starts false,
 * ico strings, and a list of active entries that each hold a name and info.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class ShopListInfo {

    public String id;
    public boolean is_no_stock;
    public String product_number;
    public String price;
    public String pricespe;
    public String region_name;
    public String bigimage;
    public String name;
    public String coll;
    public String pieprice;
    public String pro_type_id;
    public List<String> ico;
    public List<active> active;
    public String typeName;

    public class active{
        public String info;
        public String name;
    }
}
