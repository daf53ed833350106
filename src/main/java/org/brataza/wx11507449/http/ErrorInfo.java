/*
 * Holds the message text of a failed request, as handed to OnManagerListener.onFailure.
 */
package org.brataza.wx11507449.http;

/** 请求失败信息 **/
public class ErrorInfo {
	public String message;

	public ErrorInfo(String message) {
		this.message = message;
	}
}
