/*
 * A brand area tile with title, sub-title, colour, image and link strings.
 */
package org.brataza.wx11507449.bean;

public class HomeBrandarea {

    public String sub_title;
    public String color;
    public String img;
    public String link;
    public String title;
}
