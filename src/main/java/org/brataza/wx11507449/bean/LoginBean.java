/*
 * Plain holder of public id, dis, message and user_key fields, no logic.
 */
package org.brataza.wx11507449.bean;

public class LoginBean {
	public String id;
	public int dis;
	public String message;
	public String user_key;
}
