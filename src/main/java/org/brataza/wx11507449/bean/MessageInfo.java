/*
 * One message: its content and time strings.
 */
package org.brataza.wx11507449.bean;

public class MessageInfo {

    public String content;
    public String time;
}
