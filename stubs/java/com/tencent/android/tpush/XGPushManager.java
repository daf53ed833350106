// Stands in for Tencent XG push (com.tencent.android.tpush), which no registry serves and which is
// not rebuilt. Plain stand-in: there is no push server, so every registration ends in onFail (on
// the main thread), no screen is ever opened by a push (onActivityStarted answers null), and
// unregistering does nothing.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    /** The error code that registration gives: the push server cannot be reached. */
    public static final int ERROR_NO_SERVER = 10004;

    private XGPushManager() {
    }

    public static void registerPush(Context context) {
        registerPush(context, (XGIOperateCallback) null);
    }

    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        fail(callback);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        // The account is ignored here; the real SDK binds the device to it.
        fail(callback);
    }

    public static void unregisterPush(Context context) {
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }

    private static void fail(final XGIOperateCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null, ERROR_NO_SERVER, "no push server");
            }
        });
    }
}
