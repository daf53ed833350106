/*
 * Builds full image URLs from server paths.
 */
package org.brataza.wx11507449.utils;

public class ImgUtils {
    private static final String IMG_HOST = "http://img.shop.example/";

    /** 相对路径的图片加上图片服务器地址，完整地址原样返回 */
    public static String ImgUrl(String url) {
        // null passes through, as does any string starting with http, including https; a/b.jpg
        // becomes the host plus a/b.jpg.
        if (url == null || url.startsWith("http")) {
            return url;
        }
        return IMG_HOST + url;
    }
}
