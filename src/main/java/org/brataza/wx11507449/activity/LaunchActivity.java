/*
 * Only holds one static URL string; not an Activity, and null until assigned.
 */
package org.brataza.wx11507449.activity;

/** 旧版启动页留下的待打开网址（HomeActivity.onResume 读取） **/
public class LaunchActivity {
	public static String webUrl;
}
