// Stands in for ShareSDK (cn.sharesdk.framework), which no registry serves and which is not rebuilt.
// Plain stand-in: initialising it does nothing and reaches no server.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
