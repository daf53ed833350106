/*
 * Holds the permission name string as a constant under a nested permission class.
 */
package org.brataza.wx11507449;

public final class Manifest {
	public static final class permission {
		public static final String xlg = "getui.permission.GetuiService.com.da.lon.wang.xlg";
	}
}
