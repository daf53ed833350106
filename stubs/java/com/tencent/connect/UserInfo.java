// Stands in for the QQ SDK (com.tencent.connect), which no registry serves and which is not rebuilt.
// Plain stand-in: there is no QQ server to ask, so getUserInfo always ends in onError (on the main
// thread, as the SDK answers).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) return;
        final String openId = token == null ? null : token.getOpenId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "no QQ server", "no user info for open id " + openId));
            }
        });
    }
}
