/*
 * A home activity entry with link, title, image, display page, and start, end and djstime strings.
 */
package org.brataza.wx11507449.bean;

public class HomeActivInfo {

    public String link;
    public String djstime;
    public String end_time;
    public String showpage;
    public String title;
    public String img;
    public String start_time;
}
