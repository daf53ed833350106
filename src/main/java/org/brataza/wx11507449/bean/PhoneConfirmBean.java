/*
 * Plain holder of an int data field and a message string.
 */
package org.brataza.wx11507449.bean;

public class PhoneConfirmBean {
	public int data;
	public String message;
}
