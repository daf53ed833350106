/*
 * Holds one folder row's directory, first image path and image count.
 */
package org.brataza.wx11507449.imgupload;

public class ImageFloder {
	public String firstImagePath;
	public String dir;
	public String name;
	public int count;
}
