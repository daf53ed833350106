/*
 * One tracking step: a time string and its remark.
 */
package org.brataza.wx11507449.bean;

public class Logistics {

    public String time;
    public String remark;
}
