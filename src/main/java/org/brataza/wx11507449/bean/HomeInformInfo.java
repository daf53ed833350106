/*
 * A news item with title, content and href strings.
 */
package org.brataza.wx11507449.bean;

public class HomeInformInfo {

    public String content;
    public String href;
    public String title;
}
