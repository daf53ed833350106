/*
 * A titled group with a floor image and colour, holding a list of ChooseItem products.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class ChooseGroup {

    public String title;
    public String floorimg;
    public String color;
    public List<ChooseItem> prolist;

    public class ChooseItem {

        public String name;
        public String id;
        public String bigimage;
        public String value;
        public String model_attr;
        public String stock;
        public String stock_id;
        public String pricespe;
        public String product_number;
        /**
         * show is the only int field, so it reads 0 when unset, while the String fields read null.
         */
        public int show;
    }
}
