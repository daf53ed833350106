/*
 * One floor of images: an int floor number, a tplsel string and its HomeAimg cells.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class HomeImageArr {

    public int floor;
    public String tplsel;
    public List<HomeAimg> imginfo;

}
