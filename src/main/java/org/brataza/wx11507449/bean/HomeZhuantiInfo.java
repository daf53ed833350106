/*
 * A topic with id, title and banner, a list of image strings in pro2_img, and its Products.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class HomeZhuantiInfo {

    public String id;
    public String title;
    public String banner;
    public List<String> pro2_img;
    public List<Products> products;

    /**
     * Each entry carries both bigimage and smallimage, plus sales and a sub-title.
     */
    public class Products{

        public String bigimage;
        public String price;
        public String sub_title;
        public String id;
        public String pricespe;
        public String sales;
        public String smallimage;
        public String name;
        public String product_number;
    }


}
