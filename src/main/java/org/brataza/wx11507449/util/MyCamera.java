/*
 * Stores the UID and viewing password given at construction and returns them through getters.
 */
package org.brataza.wx11507449.util;

import com.tutk.IOTC.Camera;

/** 带 UID 和观看密码的 TUTK 摄像头 **/
public class MyCamera extends Camera {
	private final String uid;
	private final String password;

	public MyCamera(String name, String uid, String account, String password) {
		this.uid = uid;
		this.password = password;
	}

	public String getUID() {
		return uid;
	}

	public String getPassword() {
		return password;
	}
}
