/*
 * Holds a code and message plus a nested result type that declares no fields.
 */
package org.brataza.wx11507449.bean;

public class ResultBean 
{
	public String code;
	public String message;
	public PicResult result;
	public class PicResult
	{
		
	}
}
