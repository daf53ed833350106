/*
 * A banner entry with id, name, image URL and link.
 */
package org.brataza.wx11507449.bean;

public class HomeBannerInfo {

    public String id;
    public String name;
    public String img_url;
    public String link;
}
