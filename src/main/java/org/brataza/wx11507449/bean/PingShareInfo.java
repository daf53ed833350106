/*
 * Share content: title, text, image and URL strings.
 */
package org.brataza.wx11507449.bean;

public class PingShareInfo {

    public String sharecont;
    public String shareimage;
    public String shareurl;
    public String sharetitle;
}
