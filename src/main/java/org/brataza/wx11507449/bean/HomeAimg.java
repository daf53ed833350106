/*
 * An image cell with its link, image and title strings.
 */
package org.brataza.wx11507449.bean;

public class HomeAimg {

    public String alink;
    public String imgs;
    public String atitle;
}
