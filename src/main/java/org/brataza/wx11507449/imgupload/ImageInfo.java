/*
 * Holds one image's path, selection flag and URI string.
 */
package org.brataza.wx11507449.imgupload;

public class ImageInfo {
	public String path;// 图片路径
	public boolean isSelected = false;//是否被选
	public String pathUri;// 图片的uri
}
