package org.brataza.wx11507449.utils;

import android.content.Context;
import android.content.Intent;

public class UrlUtils {

    /** 打开 WebActivity 显示 link，标题为 title */
    public static void startWebActivity(Context context, String link, String title) {
        Intent intent = new Intent();
        intent.setClassName(context, "org.brataza.wx11507449.activity.WebActivity");
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
