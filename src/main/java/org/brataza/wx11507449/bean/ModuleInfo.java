/*
 * A module page: a banner, a list of title strings, image links, and activity blocks that each
 * hold their own list of ModuleItem entries.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class ModuleInfo {

    public String banner;
    public List<String> title;
    public List<ModuleImg> imgs;
    public List<ModuleActive> lists;


    public class ModuleImg {

        public String img;
        public String height;
        public String link;
        public String splink;
    }

    public class ModuleActive {

        public String bgcolor;
        public String bigimage;
        public String img;
        public String title;
        public List<ModuleItem> lists;

    }

    /**
     * Every field here, flags such as show, isdown and isnew included, is a String, so checks must
     * compare text rather than booleans.
     */
    public class ModuleItem {

        public String bigimage;
        public String pricespe;
        public String product_number;
        public String ishot;
        public String name;
        public String show;
        public String price;
        public String stock;
        public String sort;
        public String isdown;
        public String sales_type;
        public String pro_type_id;
        public String isnew;
    }

}
