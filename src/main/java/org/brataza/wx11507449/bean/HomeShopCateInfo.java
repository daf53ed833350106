/*
 * A category section with a background image and colour, and a list of ShopCateItem tiles, each
 * with a cid, link, image and titles.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class HomeShopCateInfo {

    public String bgimage;
    public String bgcolor;
    public List<ShopCateItem> list;

    public class ShopCateItem {

        public String color;
        public String sub_title;
        public String link;
        public String cid;
        public String img;
        public String title;
    }

}
