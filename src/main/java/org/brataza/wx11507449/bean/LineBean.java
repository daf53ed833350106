/*
 * Holds a code and message plus a nested result carrying one url string.
 */
package org.brataza.wx11507449.bean;

public class LineBean {
	public String code;
	public LineResult result;
	public String message;
	public class LineResult
	{
		public String url;
	}
}
