/*
 * One store's cart group: store id, name and code, its items in data, a separate list_select list
 * of the same item type, and a CartOrderMoney. The nested ShopCarItem class is non-static, so
 * creating one needs an enclosing ShopCarInfo.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class ShopCarInfo {

    public String store_id;
    public String store_name;
    public String store_code;
    public List<ShopCarItem> data;
    public List<ShopCarItem> list_select;
    public CartOrderMoney mCartOrderMoney;

    public class ShopCarItem {

        public String pid;
        public String id;
        public String sales_type;
        public String price;
        public String sale;
        public String product_name;
        public String type_name;
        /**
         * The only int among the item fields, so an unset value reads 0 rather than null.
         */
        public int act_id;
        public String bigimage;
        public String count;
        public String status;
        public String stock;
        public String icurtax;
        public String product_number;
        public String actinfo;
        public String acttypeid;
        public String type_code;
        public String model;
        public String act_name;
    }

}
