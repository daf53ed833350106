/*
 * An activity image block with title, link, colour and image, plus a list of HomeImageArr floors.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class HomeActImg {

    public String title;
    public String link;
    public String bgcolor;
    public String img;
    public List<HomeImageArr> imagearr;
}
