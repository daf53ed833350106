/*
 * Holds a product id and an order number for one order; no logic.
 */
package org.brataza.wx11507449.bean;

public class CommentOrderInfo {
	/** 商品的id */
	public String pid;
	/** 订单号 */
	public String oid;

}
