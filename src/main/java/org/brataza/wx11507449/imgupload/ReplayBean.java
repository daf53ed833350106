/*
 * Holds a server reply's code and message as plain strings.
 */
package org.brataza.wx11507449.imgupload;

public class ReplayBean {
	public String code;
	public String message;
}
