/*
 * Called with an attribute and the value picked for it.
 */
package org.brataza.wx11507449.utils;

/**
 * 商品属性选择回调
 */
public interface AttrSelecter {
    void selecter(String attr, String value);
}
