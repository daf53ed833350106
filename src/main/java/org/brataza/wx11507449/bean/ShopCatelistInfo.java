/*
 * A named group of ShopCataItem entries, each with an id, name, count and an ischeck flag that
 * starts false.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class ShopCatelistInfo {

    public String name;
    public List<ShopCataItem> items;

    public class ShopCataItem {

        public String id;
        public String name;
        public boolean ischeck;
        public String count;
    }
}
