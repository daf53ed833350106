/*
 * Plain holder of public code and message strings, with no methods.
 */
package org.brataza.wx11507449.bean;

public class ModifyPhotoBean {

	public String code;

	public String message;
}
