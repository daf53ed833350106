/*
 * A new-product entry like HomeNewpro, adding a type name, coll and an ico list, with child
 * products held in NewproChild.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class HomeNewproInfo {

    public String product_number;
    public String price;
    public String pro_type_id;
    public String id;
    public String region_name;
    public String pricespe;
    public String bigimage;
    public String flag_img;
    public String brand_name;
    public String pro_type_name;
    public String coll;
    public String name;
    public List<String> ico;
    public List<NewproChild> child;

    /**
     * Non-static. It keeps only some of the parent's fields, leaving out region, flag image, type
     * name, coll and ico.
     */
    public class NewproChild{
        public String product_number;
        public String price;
        public String pro_type_id;
        public String id;
        public String pricespe;
        public String bigimage;
        public String brand_name;
        public String name;
    }

}
