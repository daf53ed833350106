/*
 * One home advertisement with id, type, code, name, image, remark, content and link strings.
 */
package org.brataza.wx11507449.bean;

public class HomeAdvInfo {

    public String id;
    public String type;
    public String img_url;
    public String code;
    public String name;
    public String remark;
    public String content;
    public String link;
}
