/*
 * Title, sub-title, colour, image and link for one tile, the same fields as HomeBrandarea.
 */
package org.brataza.wx11507449.bean;

public class HomeOuaodirmail {

    public String sub_title;
    public String color;
    public String img;
    public String link;
    public String title;
}
