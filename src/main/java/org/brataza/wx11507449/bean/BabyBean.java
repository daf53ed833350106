/*
 * Plain holder of public code and message strings, with no logic.
 */
package org.brataza.wx11507449.bean;

public class BabyBean {
	public String code;
	public String message;
}
