/*
 * Starts WebActivity with the given link and title placed in the Intent extras "link" and "title";
 * for example, the home banner passes a banner's link and name when one is clicked.
 */
package org.brataza.wx11507449.utils;

import android.content.Context;
import android.content.Intent;

import org.brataza.wx11507449.activity.WebActivity;

public class UrlUtils {

    /** 打开 WebActivity 显示 link，标题为 title */
    public static void startWebActivity(Context context, String link, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
