/*
 * Holds a code, a message and a nested result whose version, explanation, upgrade flags and url
 * are all strings.
 */
package org.brataza.wx11507449.bean;

public class UpdateBean {
	
	public String code;
	public UpdateResult result;
	public class UpdateResult
	{
		public String versionCode;
		public String versionName;
		public String explain;
		public String isUpgrade;
		public String isForced;
		public String url;
	}
	public String message;
	
	
}
