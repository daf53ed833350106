/*
 * Builds deep-link intents for the Baidu and AMap apps and starts them with the package set, so no
 * other app handles them. If the target app is not installed, startActivity throws
 * ActivityNotFoundException.
 */
package org.brataza.wx11507449.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** 调起百度、高德地图导航 **/
public class NaviUtil {

	public static void showBaiduNavi(Context context, double lat, double lng, String address) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
				+ lat + "," + lng + "|name:" + Uri.encode(address) + "&mode=driving&coord_type=gcj02"));
		intent.setPackage("com.baidu.BaiduMap");
		context.startActivity(intent);
	}

	public static void showGeoPointNavi(String address, double lat, double lng, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&poiname=" + Uri.encode(address) + "&lat=" + lat + "&lon=" + lng + "&dev=0"));
		intent.setPackage("com.autonavi.minimap");
		context.startActivity(intent);
	}
}
