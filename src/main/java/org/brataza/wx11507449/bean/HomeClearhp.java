/*
 * Has the same five fields as HomeBrandarea: title, sub-title, colour, image and link.
 */
package org.brataza.wx11507449.bean;

public class HomeClearhp {

    public String sub_title;
    public String color;
    public String img;
    public String link;
    public String title;
}
