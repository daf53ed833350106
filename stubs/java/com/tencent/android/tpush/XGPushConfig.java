// Stands in for Tencent XG push (com.tencent.android.tpush), which no registry serves and which is
// not rebuilt: push settings, which the stand-in accepts and ignores.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean debug) {
    }
}
