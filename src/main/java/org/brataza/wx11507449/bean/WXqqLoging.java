/*
 * Plain holder of public lgstatus, id, message and user_key fields, no logic.
 */
package org.brataza.wx11507449.bean;

public class WXqqLoging {
	public int lgstatus;
	public String id;
	public String message;
	public String user_key;
}
