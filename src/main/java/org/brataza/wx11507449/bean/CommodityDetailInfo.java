/*
 * Gathers one product's detail data: basic info in Basceinfo, coupon state, activity notes,
 * comments, per-stock price rows, a zkinfo block, two HotCommodityInfo lists and a list of
 * attributes. Most leaf values are strings, so prices and stock need parsing before any
 * arithmetic. Every nested class is non-static, so building one directly needs an enclosing
 * instance.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class CommodityDetailInfo {

    public Basceinfo basceinfo;
    public couponinfo couponinfo;
    public List<ActivityNew> activitynew;
    public List<Comment> comment;
    public List<AttrPriceStock> attr_price_stock;
    public zknfo zkinfo;
    /**
     * salehot_list and saletogether_list share the HotCommodityInfo shape and differ only in which
     * field holds them.
     */
    public List<HotCommodityInfo> salehot_list;
    public List<HotCommodityInfo> saletogether_list;
    /**
     * Each Attr lists its selectable Value entries. The AttrPriceStock rows are a separate list
     * and are not nested under Attr.
     */
    public List<Attr> attr;

    public class ActivityNew {

        public String name;
        public String info;
    }

    public class zknfo {
        public String title;
        public String sj;
        public String date;
        public String price;
        public String stime;
    }

    public class Basceinfo {
        public String region_name;
        public String name;
        public String remind;
        public String brandid;
        public String pricespe;
        public String price;
        public String returns;
        public String weight;
        public String coll;
        public String id;
        public String service_guarantee;
        public String sub_title;
        public String bigimage;
        public merchantNametl merchantNametl;
        public String sales_type;
        public String isgroup;
        public String tariff;
        public String invoice;
        public String intstore;
        public String ispdd;
        public String pro_type_id;
        public String flag_img;
        public String stock;
        public String cart_count;
        public String sales;
        public String ismark;
        public String advent;
        public String show_pricespe;
        public String max_limit;
        public String pieprice;
        public String warranty;
        public String store_id;
        public String isdown;
        /**
         * The product's images, one img_url per Gallery entry.
         */
        public List<Gallery> gallery;
    }

    public class Gallery {
        public String img_url;
    }

    public class merchantNametl {

        public String merchant_alias_name;
        public String is_same_city_distribution;
        public String store_id;
        public String id;
        public String store_name;
    }

    /**
     * The class and its first field share the name couponinfo; the outer couponinfo field is of
     * this type.
     */
    public class couponinfo {

        public String couponinfo;
        public String isreceive;
        public String msg;
    }

    public class Comment {
        public String head_log;
        public String createdate;
        public String uid;
        public String userName;
        public String comment_content;
    }

    public class AttrPriceStock {

        public String stock_id;
        public String product_barcode;
        public String product_attr;
        public String product_attr_property;
        public String price;
        public String img_url;
        public String product_number;
    }


    public class Attr {

        public String name;
        public String valuev_id;
        public List<Value> value;
    }

    public class Value {

        public String attr_value;
        public String attr_value_id;
        public String img_url;
        /**
         * A primitive boolean, so it starts false unless set. It is the only non-string field in
         * Value.
         */
        public boolean ischeck;
        public String values_all;

    }
}
