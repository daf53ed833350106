/*
 * Converts a longitude and latitude pair from one map coordinate system to another.
 */
package org.brataza.wx11507449.util;

public class CalculationTools {

	/** 百度坐标转高德（国测局）坐标，返回{经度, 纬度} **/
	public static double[] bdToGaoDe(double lng, double lat) {
		double xPi = Math.PI * 3000.0 / 180.0;
		// Removes the fixed offset first, then adjusts the radius and angle by small sine and
		// cosine terms before converting back to x and y.
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
	}
}
