/*
 * Gathers the home page data: a category block, single images, version and message count strings,
 * and lists of banners, topics, brands, hot products, news and featured items. The nested Xcimg
 * and Imgs classes are non-static.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class HomeInfo {

    public HomeShopCateInfo  shopcate;
    public Xcimg xcimg;
    public String version;
    public String msgcount;
    public String ismust;
    public List<HomeOuaodirmail> ouaodirmail;
    /**
     * A list of lists, so each inner list is one group of HomeAdvInfo entries.
     */
    public List<List<HomeAdvInfo>> adv;
    public List<HomeBannerInfo> bannerhw;
    public List<HomeZhuantiInfo> zhuanti;
    public List<HomeBrandarea> brandarea;
    public List<HomeClearhp> clearhp;
    public List<HomeHotmaiInfo> hotmai;
    public List<HomeInformInfo> news;
    public HomeActImg actimgs;
    public String coupon;
    public List<HomeTcfeatureInfo> tcfeature;

    public class Xcimg {
        public String img;
        public String link;
        public String title;
    }

    public List<Imgs> ztico;

    public class Imgs{
        public String Dcolor;
        public String Ucolor;
        public String U;
        public String D;
    }

}
