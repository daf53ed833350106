/*
 * Converts dip to pixels using the system display density, and hashes text to a hex MD5 string.
 */
package org.brataza.wx11507449.util;

import android.content.res.Resources;

import java.security.MessageDigest;

public class XLGDataUtils {

	public static int dipToPixel(int dipValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 1.5 gives
		// 15.
		return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** 32位小写MD5 **/
	public static String encrypt2MD5(String str) {
		try {
			StringBuilder builder = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// Masking to 0..255 and formatting with %02x keeps leading zeros, so every digest
				// is 32 characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
